/*
 * Shows one row per extra-service option with the option's name and its note, reusing row views
 * through a holder kept in the tag. A null or empty list counts as zero rows, and getItem then
 * returns the position as a boxed Integer.
 */
package com.talreto.msd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talreto.msd.R;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_wptypeextsvinfo;

import java.util.List;

public class ExteraNoteAdapter extends BaseAdapter {

	private Context context;
	private List<CmdRespMetadata_wptypeextsvinfo> notes;
	public ExteraNoteAdapter(Context context,List<CmdRespMetadata_wptypeextsvinfo> notes) {
		this.context = context;
		this.notes = notes;
	}
	@Override
	public int getCount() {
		return  (notes != null && notes.size()>0 ) ? notes.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return  notes != null && notes.size()>0 ? notes.get(position) : position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ExteraNoteViewHolder holder = null;
		if (convertView == null) {
			holder = new ExteraNoteViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_extera_note,null);
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.note = (TextView) convertView.findViewById(R.id.tv_note);
			convertView.setTag(holder);
		} else {
			holder = (ExteraNoteViewHolder) convertView.getTag();
		}
		// The name is prefixed with a middle dot and followed by the detail_note string. For an
		// option named A, the row reads "·A" followed by that string.
		holder.name.setText("·" + notes.get(position).extsvname + context.getString(R.string.detail_note));
		// A semicolon is appended to every note.
		holder.note.setText(notes.get(position).extsvnote + ";");
		return convertView;
	}
	
	public class ExteraNoteViewHolder{
		TextView name;
		TextView note;
	}
}
