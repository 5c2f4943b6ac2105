/*
 * Binds recharge options to adapter_recharge rows and resizes the divider under each row. The last
 * row gets a full-width divider one pixel high, and every other row keeps the divider parameters
 * from the inflated layout. The holder saves those original parameters once per row view, so a
 * recycled view that was last can be restored when it shows a middle row.
 */
package com.talreto.msd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talreto.msd.R;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_czxjqtypeinfo;
import com.rennenex.sdk.util.CommonUtils;

import java.util.ArrayList;

/**
 * One recharge option per row: the money amount and the zsmoney amount, both formatted by
 * formatAmount.
 */
public class Recharge_Adapter extends BaseAdapter {
    private ArrayList<CmdRespMetadata_czxjqtypeinfo> czxjqtypeinfos;
    private Context context;
    
    /**
     * Leaves both the context and the list null, so getCount reports zero rows.
     */
    public Recharge_Adapter() {
        super();
    }
    
    public Recharge_Adapter(Context context, ArrayList<CmdRespMetadata_czxjqtypeinfo> czxjqtypeinfos) {
        this.context = context;
        this.czxjqtypeinfos = czxjqtypeinfos;
    }
    
    @Override
    public int getCount() {
        return czxjqtypeinfos != null ? czxjqtypeinfos.size() : 0;
    }
    
    @Override
    public Object getItem(int position) {
        return czxjqtypeinfos != null && czxjqtypeinfos.size() > 0 ? czxjqtypeinfos.get(position) : null;
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        viewHodler holder;
        if(convertView == null){
            holder = new viewHodler();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_recharge,null);
            holder.tvChargemoney = (TextView) convertView.findViewById(R.id.tvChargemoney);
            holder.tvChargezsmoney = (TextView) convertView.findViewById(R.id.tvChargezsmoney);
            holder.viewDiv = convertView.findViewById(R.id.viewDiv);
            // These are captured before any change, so they are the layout's own parameters for
            // the divider, which the else branch below restores.
            holder.defaultDivParams = holder.viewDiv.getLayoutParams();
            convertView.setTag(holder);
        }else{
            holder = (viewHodler) convertView.getTag();
        }
        if(czxjqtypeinfos !=null && czxjqtypeinfos.size() > 0){
        	// A null entry leaves the texts from whatever the recycled row showed before, but the
        	// divider is still adjusted.
        	CmdRespMetadata_czxjqtypeinfo bInfo = czxjqtypeinfos.get(position);
        	if(bInfo!=null){
        		holder.tvChargemoney.setText(CommonUtils.formatAmount(bInfo.money, 0, 2, false));
        		holder.tvChargezsmoney.setText(CommonUtils.formatAmount(bInfo.zsmoney, 0, 2, false));
        	}
        	// Example: with 3 options, position 2 is last because 2 + 1 == 3, so its divider gets
        	// a height of 1 pixel and zero margins.
        	if((position+1) == czxjqtypeinfos.size()){
        		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);  
           	 	layoutParams.setMargins(0, 0, 0, 0);  
           	 	holder.viewDiv.setLayoutParams(layoutParams);
        	}else{
        		// This is required because views are recycled. Without it, a view once used as the
        		// last row would keep the one-pixel divider in the middle of the list.
        		holder.viewDiv.setLayoutParams(holder.defaultDivParams);
        	}
        }
        
        return convertView;
    }
    
    class viewHodler{
        private TextView tvChargemoney;
        private TextView tvChargezsmoney;
        private View viewDiv;
        private ViewGroup.LayoutParams defaultDivParams;
    }
}
