/*
 * Shows a list of integer type codes as service rows, each with a label and an icon. For codes 0
 * to 3 the row also has a checkbox bound to one flag of a DBdataSortInfo record: 0 to kscheck, 1
 * to zscheck, 2 to hycheck and 3 to dgcheck. Codes 4 to 6 show only a label and an icon, with the
 * checkbox hidden. Tapping a checkbox writes 1 or 0 into the matching flag, sets
 * ThirdBindActivity.bindChanged and saves the whole record through DbAccess. setSortInfo has to be
 * called before any row with code 0 to 3 is bound, since getView reads the record without a null
 * check.
 */
package com.talreto.msd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.talreto.msd.R;
import com.talreto.msd.activity.ThirdBindActivity;
import com.talreto.msd.dbdata.DBdataSortInfo;
import com.talreto.msd.global.DbAccess;

import java.util.List;

public class DropServiceAdapter extends BaseAdapter {

    private Context context;

    /**
     * The adapter adds and removes entries on this list in place, so whoever passed the list in
     * sees the same changes.
     */
    public List<Integer> items;
    
    private DBdataSortInfo sortInfo;

    public DropServiceAdapter(Context context, List<Integer> items) {
        this.context = context;
        this.items = items;
    }

    public void setSortInfo(DBdataSortInfo sortInfo) {
        this.sortInfo = sortInfo;
    }

    /**
     * Swaps the list without calling notifyDataSetChanged, so the caller must refresh the list
     * afterwards.
     */
    public void setItems(List<Integer> items){
    	this.items = items;
    }
    
    @Override
    public int getCount() {
        // There is no null guard here, so items must hold a non-null list.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void removeItem(int position) {
        // With an int argument on a List<Integer>, this calls remove by index, not remove by
        // value; removeItem(2) drops the third entry, not an entry equal to 2.
        items.remove(position);
        notifyDataSetChanged();
    }

    public void addItem(Integer obj, int position) {
        // The position must be between 0 and size inclusive, or List.add throws.
        items.add(position, obj);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The switch below unboxes this entry, so a null entry throws NullPointerException.
        final Integer type = items.get(position);
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_drop_service, null);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.ck_box);
            holder.iconView = (ImageView) convertView.findViewById(R.id.iv_photo);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A code outside 0 to 6 matches no case, so a recycled row keeps its label, icon and
        // checkbox as they were.
        switch (type) {
            case 0:
                holder.checkBox.setVisibility(View.VISIBLE);
                // Only 0 means unchecked; any other stored value, such as 2, shows as checked.
                if (sortInfo.kscheck == 0) {
                    holder.checkBox.setChecked(false);
                } else {
                    holder.checkBox.setChecked(true);
                }

                holder.nameText.setText(context.getString(R.string.md_distribution));
                holder.iconView.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_fwgl_mdks));
                break;
            case 1:
                holder.checkBox.setVisibility(View.VISIBLE);
                if (sortInfo.zscheck == 0) {
                    holder.checkBox.setChecked(false);
                } else {
                    holder.checkBox.setChecked(true);
                }

                holder.nameText.setText(context.getString(R.string.file_distribution));
                holder.iconView.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_wjfw));
                break;
            case 2:
                if (sortInfo.hycheck == 0) {
                    holder.checkBox.setChecked(false);
                } else {
                    holder.checkBox.setChecked(true);
                }
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.nameText.setText(context.getString(R.string.bus_distribution));
                holder.iconView.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_fwgl_mdhy));
                break;
            case 3:
                if (sortInfo.dgcheck == 0) {
                    holder.checkBox.setChecked(false);
                } else {
                    holder.checkBox.setChecked(true);
                }

                holder.checkBox.setVisibility(View.VISIBLE);
                holder.nameText.setText(context.getString(R.string.purchasing_distribution));
                holder.iconView.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_fwgl_mddg));
                break;
            // Codes 4 to 6 have no stored flag, so their checkbox is hidden instead of set.
            case 4:
                holder.nameText.setText(context.getString(R.string.elm_sj));
                holder.iconView.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_gl_elm));
                holder.checkBox.setVisibility(View.GONE);
                break;
            case 5:
                holder.nameText.setText(context.getString(R.string.mt_sj));
                holder.iconView.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_gl_mtwm));
                holder.checkBox.setVisibility(View.GONE);
                break;
            case 6:
                holder.checkBox.setVisibility(View.GONE);
                holder.nameText.setText(context.getString(R.string.bd_sj));
                holder.iconView.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_gl_bdwm));
                break;
        }

        // holder is assigned in two branches, so the anonymous listener cannot capture it; it can
        // capture this final copy.
        final ViewHolder holderRef = holder;

        // The listener is replaced on every bind, so a recycled checkbox always writes to the flag
        // for the row's current code.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Set on every tap, before the code is checked.
                ThirdBindActivity.bindChanged = true;

                if (type >= 0 && type <= 3) {
                    if (type == 0) {
                        // A CheckBox has already toggled when its click listener runs, so
                        // isChecked here is the new state.
                        if (holderRef.checkBox.isChecked()) {
                            sortInfo.kscheck = 1;
                        } else {
                            sortInfo.kscheck = 0;
                        }

                    } else if (type == 1) {
                        if (holderRef.checkBox.isChecked()) {
                            sortInfo.zscheck = 1;
                        } else {
                            sortInfo.zscheck = 0;
                        }

                    } else if (type == 2) {
                        if (holderRef.checkBox.isChecked()) {
                            sortInfo.hycheck = 1;
                        } else {
                            sortInfo.hycheck = 0;
                        }

                    } else if (type == 3) {
                        if (holderRef.checkBox.isChecked()) {
                            sortInfo.dgcheck = 1;
                        } else {
                            sortInfo.dgcheck = 0;
                        }

                    }
                    // Saves the full record on each tap, not just the changed flag.
                    DbAccess.saveSortInfo(context.getContentResolver(), sortInfo);
                }
            }

        });

        return convertView;
    }

    class ViewHolder {
        TextView nameText;
        CheckBox checkBox;
        ImageView iconView;
    }
    
}
