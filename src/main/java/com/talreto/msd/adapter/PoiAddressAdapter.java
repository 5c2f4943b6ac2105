/*
 * Shows map point-of-interest search results, where each list entry is a map holding a PoiItem
 * under the key poiItem, using the same row layout as the address list. The mode set by setMode
 * picks the icon and layout. Mode 1 fills in a formatted distance but keeps the distance and unit
 * views invisible. Mode 2 moves the title into the name view and hides the title view. Other modes
 * show only the title and snippet. The edit area is hidden on every row.
 */
package com.talreto.msd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.talreto.msd.R;
import com.rennenex.sdk.util.CommonUtils;
import com.rennenex.sdk.util.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PoiAddressAdapter extends BaseAdapter{

	private Context context;
	
	private List<Map<String, Object>> poiList;
	
	/**
	 * Read on every getView call, so a change takes effect the next time the list redraws.
	 */
	private int mode;
	
	public PoiAddressAdapter() {
		this.poiList = null;
	}
	
	public PoiAddressAdapter(Context context , List<Map<String, Object>> poiList){
		
		this.context = context;
		this.poiList = poiList;
	}
	
	public void setMode(int mode) {
		this.mode = mode;
	}

	@Override
	public int getCount() {
		// Logs the size at verbose level on every call, and the list calls this often.
		if (poiList != null) {
			Logger.logVerbose("addrList", ""+poiList.size());
			return poiList.size();
		}else {
			return 0;
		}
		
	}

	@Override
	public Object getItem(int position) {
		// Has no null or range check, so callers must keep the position below getCount.
		return poiList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PoiAddressViewHolder holder;
		if (convertView == null) {
			holder = new PoiAddressViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_myaddractivity, null);
			holder.snippetText = (TextView) convertView.findViewById(R.id.listAddrDiscript);
			holder.nameText = (TextView) convertView.findViewById(R.id.listAddrName);
			holder.unitText = (TextView) convertView.findViewById(R.id.tvKM);
			holder.distanceText = (TextView) convertView.findViewById(R.id.tvJuli);
			holder.iconImage = (ImageView) convertView.findViewById(R.id.listIcon);
			holder.editLayout = (RelativeLayout) convertView.findViewById(R.id.layEdit);
			holder.defaultLayout = (RelativeLayout) convertView.findViewById(R.id.rl_default);
			holder.titleText = (TextView) convertView.findViewById(R.id.tv_discript);
			
			convertView.setTag(holder);
		}else {
			holder = (PoiAddressViewHolder) convertView.getTag();
		}
		if (mode == 1) {
			holder.iconImage.setImageResource(R.drawable.icon_list_dznr);
		}else {
			holder.iconImage.setImageResource(R.drawable.icon_list_dzh);
		}
		holder.editLayout.setVisibility(View.GONE);
		// Compares the size against the position rather than just checking for a non-empty list,
		// so an out-of-range position is skipped instead of failing.
		if (poiList != null && poiList.size() > position) {
			// The cast needs each entry to be a HashMap, not just any Map; an entry without a
			// poiItem value skips all text updates.
			HashMap<String, Object> poiItemMap = (HashMap<String, Object>) poiList.get(position);
			PoiItem poiItem = (PoiItem) poiItemMap.get("poiItem");
			if(poiItem != null){
				holder.titleText.setText(poiItem.getTitle());
				holder.snippetText.setText(poiItem.getSnippet());
				if (mode == 1) {
					// A distance that is not positive shows 0; a positive one goes through
					// CommonUtils.formatKm.
					if (poiItem.getDistance() > 0) {
						holder.distanceText.setText(String.valueOf(CommonUtils.formatKm(poiItem.getDistance(), 0, 2, true)));
					}else {
						holder.distanceText.setText("0");
					}
					holder.distanceText.setVisibility(View.INVISIBLE);
					holder.unitText.setVisibility(View.INVISIBLE);
				}else if (mode == 2) {
					// Nothing makes titleText visible again, so once mode 2 has bound a row, that
					// reused view keeps its title hidden.
					holder.titleText.setVisibility(View.GONE);
					holder.nameText.setText(poiItem.getTitle());
					holder.nameText.setVisibility(View.VISIBLE);
				}
				
			}
		}
		return convertView;
	}
	private static class PoiAddressViewHolder{
		TextView nameText , snippetText , unitText , distanceText ,  titleText;
		ImageView iconImage;
		RelativeLayout editLayout , defaultLayout;
	}

}
