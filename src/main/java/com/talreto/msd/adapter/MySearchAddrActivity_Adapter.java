/*
 * Shows address search results from the AMap POI search in adapter_myaddractivity rows. Each list
 * entry is a map that holds a PoiItem under the key "poiItem". Each row displays the item's title
 * and snippet with a fixed icon, and the edit area is hidden. getView caches the children in a
 * viewHolder tag and resets the icon and edit area on every bind.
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
import com.rennenex.sdk.util.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MySearchAddrActivity_Adapter extends BaseAdapter {
    private List<Map<String,Object>> addrList;
    private Context context;

    public MySearchAddrActivity_Adapter(){}
    public MySearchAddrActivity_Adapter(Context context, List<Map<String,Object>>addrList ) {
        this.context = context;
        this.addrList = addrList;
    }

    @Override
    public int getCount() {
        if (addrList != null) {
            // Logs the current size at verbose level each time the ListView asks for the count.
            Logger.logVerbose("addrList",""+addrList.size());
        }
        return addrList != null?addrList.size():0;
    }

    @Override
    public Object getItem(int position) {
        // Expects a non-null list and a position below getCount; no guard is applied here.
        return addrList.get(position);
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        viewHolder vHolder;
        if (view == null) {
            vHolder = new viewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.adapter_myaddractivity, null);
			vHolder.listAddrDiscript = (TextView)view.findViewById(R.id.listAddrDiscript);
			vHolder.listAddrName = (TextView)view.findViewById(R.id.listAddrName);
			vHolder.listIcon = (ImageView)view.findViewById(R.id.listIcon);
			vHolder.layEdit = (RelativeLayout)view.findViewById(R.id.layEdit);
            view.setTag(vHolder);
        } else {
            vHolder = (viewHolder) view.getTag();
        }
		// Set before the data check, so every row, recycled or new, gets the search icon and no
		// edit area whatever its item holds.
		vHolder.listIcon.setImageResource(R.drawable.icon_list_dzh);
		vHolder.layEdit.setVisibility(View.GONE);
        // Checks size against position rather than only for non-empty, so an out-of-range position
        // is skipped instead of read.
        if (addrList != null&&addrList.size()>position) {
            // The entry must really be a HashMap, or the cast throws ClassCastException. A missing
            // "poiItem" key gives null, and the row's texts are then left as they were.
            PoiItem item = (PoiItem) ((HashMap) addrList.get(position)).get("poiItem");
            if (item!=null) {
				vHolder.listAddrName.setText(item.getTitle());
				vHolder.listAddrDiscript.setText(item.getSnippet());
            }
        }
        return view;
    }

    private static class viewHolder {
		ImageView listIcon,imgEdit;
		TextView listAddrName,listAddrDiscript;
		RelativeLayout layEdit;
    }
}
