/*
 * Binds a list of city records to list rows that show only the city name, reusing row views
 * through a holder kept in the view tag. A null list counts as zero rows, but getItem and getView
 * read the list directly, so they depend on being asked only for positions below getCount.
 * setCities swaps the backing list.
 */
package com.talreto.msd.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talreto.msd.R;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_cityinfo;

import java.util.List;

public class CityAdapter extends BaseAdapter {
	private Context context;
	private List<CmdRespMetadata_cityinfo> cities;

	public CityAdapter(Context context, List<CmdRespMetadata_cityinfo> cities) {
		this.context = context;
		this.cities = cities;
	}

	@Override
	public int getCount() {
		return cities != null ? cities.size() : 0;
	}

	/**
	 * Only the reference is replaced; the list redraws after the caller invokes
	 * notifyDataSetChanged.
	 */
	public void setCities(List<CmdRespMetadata_cityinfo> cities) {
		this.cities = cities;
	}

	@Override
	public Object getItem(int position) {
		return cities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		CityViewHolder holder = null;
		// A row view is inflated only when none is offered for reuse, and the holder stored in its
		// tag means the TextView lookup runs once per row view.
		if (convertView == null) {
			holder = new CityViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_city, null);
			holder.cityName = (TextView) convertView
					.findViewById(R.id.tv_city);
			convertView.setTag(holder);
		} else {
			holder = (CityViewHolder) convertView.getTag();
		}

		CmdRespMetadata_cityinfo info = cities.get(position);
		// Only a non-empty name is written. With an empty name, the row's text is
		// cleared.
		if (!TextUtils.isEmpty(info.cityname)) {
		holder.cityName.setText(info.cityname);
		} else {
			holder.cityName.setText("");
		}
		
		return convertView;
	}

	private static class CityViewHolder {
		TextView cityName;
	}
}
