/*
 * Shows each string in a path list as an image row. On every bind, the file at that path is
 * decoded with Drawable.createFromPath, and the image is hidden when the path is null or empty.
 * Rows are recycled through a holder tag, and the adapter keeps the caller's list reference.
 */
package com.talreto.msd.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talreto.msd.R;
import com.talreto.msd.ui.MyImageView;

import java.util.List;

public class ImagePathAdapter extends BaseAdapter {

    private Context context;

    private List<String> imagePaths;

    public ImagePathAdapter(Context context, List<String> paths) {
        this.context = context;
        this.imagePaths = paths;
    }

    @Override
    public int getCount() {
        return imagePaths != null ? imagePaths.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return imagePaths.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ImageItemHolder holder;
        if (view == null) {
            holder = new ImageItemHolder();
            view = LayoutInflater.from(context).inflate(R.layout.adapter_complain, null);
            holder.image = (MyImageView) view.findViewById(R.id.imgOne);
            view.setTag(holder);
        } else {
            holder = (ImageItemHolder) view.getTag();
        }
        String imgPath = imagePaths.get(i);
        // A null or empty path keeps the row but collapses its image, so the row count still
        // matches the list size.
        if (TextUtils.isEmpty(imgPath)) {
            holder.image.setVisibility(View.GONE);
        } else {
            // Decoding runs on the calling thread each time the row is bound; no result is cached
            // between binds.
            Drawable drawable = Drawable.createFromPath(imgPath);
            holder.image.setImageDrawable(drawable);
            holder.image.setVisibility(View.VISIBLE);
        }
        return view;
    }

    private static class ImageItemHolder {
        MyImageView image;
    }
}
