/*
 * Lists saved user addresses (CmdRespMetadata_useraddrinfo) with a name line, a combined address
 * line and an edit area. A fragment of adapter_myaddractivity is inflated only when no recycled
 * view is given. Its children are cached in a viewHolder kept as the view tag. Each bind attaches
 * an EditClick that carries the row position, and a tap forwards that position to the
 * OnClickEditListener set through setOnClickEditListener.
 */
package com.talreto.msd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talreto.msd.R;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_useraddrinfo;

import java.util.List;

public class MyAddrActivity_Adapter extends BaseAdapter {
    private List<CmdRespMetadata_useraddrinfo> addrList;
    private Context context;

    public MyAddrActivity_Adapter(){}
    public MyAddrActivity_Adapter(Context context, List<CmdRespMetadata_useraddrinfo>addrList ) {
        this.context = context;
        this.addrList = addrList;
    }

    @Override
    public int getCount() {
        return addrList != null?addrList.size():0;
    }
    private OnClickEditListener listener;

    /**
     * Receives the list position of the row whose edit area was tapped.
     */
    public interface OnClickEditListener{
        void clickEdit(int posiiton);
    }

    public void setOnClickEditListener(OnClickEditListener listener){
        this.listener = listener;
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
            vHolder.layEdit = (RelativeLayout)view.findViewById(R.id.layEdit);
            view.setTag(vHolder);
        } else {
            vHolder = (viewHolder) view.getTag();
        }
        if (addrList != null&&addrList.size()>0) {
            CmdRespMetadata_useraddrinfo dto = addrList.get(position);
            if (dto!=null) {
                vHolder.listAddrName.setText(dto.name);
                // The parts are joined with no separator. A null part shows as the text "null",
                // because that is how Java string concatenation renders null.
                vHolder.listAddrDiscript.setText(dto.cityname + dto.addr + dto.room);
                // A new EditClick is attached on every bind, so a recycled row reports its current
                // position and not the one it was first built for.
                vHolder.layEdit.setOnClickListener(new EditClick(position));
            }
        }
        return view;
    }

    private static class viewHolder {
        TextView listAddrName;
        TextView listAddrDiscript;
        RelativeLayout layEdit;
    }
    class EditClick implements View.OnClickListener{
        public int position;

        public EditClick(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            // setOnClickEditListener must have been called before any edit area can be tapped,
            // because the stored listener is used directly.
            listener.clickEdit(position);
        }
    }
}
