/*
 * Lists vehicle models from a List of Model_Hy, one row each showing name, icon, size, weight and
 * capacity, and recycles rows through a ViewHolder tag. An optional CmdRespMetadata_HyfwInfo, set
 * through setCarInfo, decides which single row shows its selection layout.
 */
package com.talreto.msd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talreto.msd.R;
import com.talreto.msd.cmd.model.Model_Hy;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_HyfwInfo;

import java.util.List;

public class BusSelectAdapter extends BaseAdapter {
	private Context context;
	private List<Model_Hy> models;
	/**
	 * May be null. Until it is set, no row shows the selection layout.
	 */
	private CmdRespMetadata_HyfwInfo carInfo;

	public BusSelectAdapter(Context context, List<Model_Hy> models) {
		this.context = context;
		this.models = models;
	}
	
	/**
	 * Does not redraw. Call notifyDataSetChanged afterwards so the visible rows pick up the new
	 * selection.
	 */
	public void setCarInfo(CmdRespMetadata_HyfwInfo carInfo) {
		this.carInfo = carInfo;
	}

	@Override
	public int getCount() {
		if (models != null && models.size() > 0) {
			return models.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		if (models != null && models.size() > 0) {
			return models.get(position);
		}
		// With a null or empty list this returns the position itself as an Integer, so callers
		// can't always cast the result to Model_Hy.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_bus_select, null);
			holder.carTypeText = (TextView) convertView.findViewById(R.id.tv_bus_type);
			holder.carSizeText = (TextView) convertView.findViewById(R.id.tv_bus_size);
			holder.carWeightText = (TextView) convertView.findViewById(R.id.tv_bus_weight);
			holder.carSpaceText = (TextView) convertView.findViewById(R.id.tv_bus_space);
			holder.carIcon = (ImageView) convertView.findViewById(R.id.iv_bus);
			holder.selectLayout = (LinearLayout) convertView.findViewById(R.id.ll_hyfw);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (models != null && models.size() > 0) {
			Model_Hy model = models.get(position);
			holder.carTypeText.setText(model.getCar_name());
			// Each of the three lines is a string resource, a space, and then the model's value.
			holder.carSizeText.setText(context.getString(R.string.car_size_message) + " " + model.getSize());
			holder.carWeightText.setText(context.getString(R.string.car_weight_message) + " " + model.getWeight());
			holder.carSpaceText.setText(context.getString(R.string.car_space_message) + " " + model.getSpace());
			holder.carIcon.setImageResource(model.getDrawable());

			// getLorry_models is compared with position+1, so it counts from one. For example, a
			// value of 2 with signflag 1 and status 0 marks the row at position 1. Both branches
			// set visibility because a recycled row may have been the selected one.
			if (carInfo != null && (carInfo.signflag == 1 && carInfo.status == 0) && carInfo.getLorry_models() == (position+1)) {
				holder.selectLayout.setVisibility(View.VISIBLE);
			} else {
				holder.selectLayout.setVisibility(View.GONE);
			}
			
		}

		return convertView;
	}

	static class ViewHolder {
		ImageView carIcon;
		TextView carTypeText;
		TextView carSizeText;
		TextView carWeightText;
		TextView carSpaceText;
		LinearLayout selectLayout;
	}

}
