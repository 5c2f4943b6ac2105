/*
 * Draws a small plain map pin for a shop instead of the full card built by MyMarker. The
 * constructor projects the shop's coordinates to screen pixels. If the point passes the same
 * on-screen check as MyMarker, it creates an ImageView with a fixed pin image, tags it with
 * arrIndex and adds it to mapView. Clicks go to the MyMarker.OnClickMyMarker set through
 * setOnClickMyMarker.
 */
package com.talreto.msd.ui;

import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.amap.api.maps.AMap;
import com.amap.api.maps.Projection;
import com.amap.api.maps.model.LatLng;
import com.talreto.msd.R;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_shopinfo;
import com.talreto.msd.global.GlobalUtils;
import com.rennenex.sdk.util.Logger;

public class MyNormolMarker {

    private CmdRespMetadata_shopinfo shopinfo;

    private Context mContext;

    private AMap aMap;

    private RelativeLayout mapView;

    private int mMarkerX;
    private int mMarderY;

    /**
     * Index of this shop in the caller's list, stored as the pin's tag so the click callback can
     * identify it.
     */
    private int arrIndex;

    private MyMarker.OnClickMyMarker listenter;

    public MyNormolMarker(Context context, CmdRespMetadata_shopinfo shopinfo, AMap aMap, RelativeLayout mapView, int arrIndex) {
        mContext = context;
        this.shopinfo = shopinfo;
        this.aMap = aMap;
        this.mapView = mapView;
        this.arrIndex = arrIndex;
        getScreenPix(aMap);
    }

    /*
     * to find the screen pix to make the pop point for marker purpose
     */
    public void getScreenPix(AMap aMap) {
        // A null shopinfo skips all of this, so no pin is added.
        if (null != shopinfo) {
            Projection projection = aMap.getProjection();
            LatLng mapTarget = new LatLng(shopinfo.currlat, shopinfo.currlng);
            Point guanpoint = projection.toScreenLocation(mapTarget);
            mMarkerX = guanpoint.x;
            mMarderY = guanpoint.y;
            // Adds the pin only off the origin and left of the screen width minus my_margin_110,
            // as in MyMarker.
            if ((mMarkerX > 0 || mMarderY > 0) && mMarkerX < GlobalUtils.getScreenWidth(mContext) - mContext.getResources().getDimensionPixelOffset(R.dimen.my_margin_110)) {
                setLayout(mMarkerX, mMarderY);
            }
        }
    }

    /**
     * 根据地图上的点创建相应坐标的Layout
     */
    public void setLayout( int mMarkerX, int mMarderY) {
        Logger.logVerbose("setLayout", "true and x = " + mMarkerX + "y = " + mMarderY);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mapView.getLayoutParams());
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        // Offsets the pin by my_margin_30 on both axes; with that dimension at 45 px, a point at
        // (400, 900) puts the pin's top-left at (355, 855).
        params.setMargins(mMarkerX - mContext.getResources().getDimensionPixelOffset(R.dimen.my_margin_30), mMarderY - mContext.getResources().getDimensionPixelOffset(R.dimen.my_margin_30), 0, 0);
        ImageView imgView = new ImageView(mContext);
        imgView.setLayoutParams(params);
        ScaleAnimation animation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(500);
        imgView.setImageResource(R.drawable.pic_map_psy);
        imgView.setTag(arrIndex);
        // Each call creates and adds another ImageView, so calling setLayout again adds a second
        // pin rather than moving the first.
        mapView.addView(imgView);
        imgView.startAnimation(animation);
        imgView.setOnClickListener(new clickMarker());
    }

    public void setOnClickMyMarker(MyMarker.OnClickMyMarker onClickMyMarker) {
        listenter = onClickMyMarker;
    }

    class clickMarker implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Requires setOnClickMyMarker to have been called first; the clicked ImageView,
            // carrying arrIndex as its tag, is passed on.
            listenter.doOnClic(v);
        }
    }

}
