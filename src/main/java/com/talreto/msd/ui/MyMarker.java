/*
 * Places a shop's pop-up card on a RelativeLayout laid over an AMap map. The constructor projects
 * the shop's latitude and longitude to screen pixels through the map's Projection and inflates
 * map_marker_view. It fills in the shop name, the service count, a star background and, when
 * present, the shop photo, and adds the card to mapView if the point passes an on-screen check.
 * setMarkerTag and setMarkerXY act on the view built there. Clicks on it go to the OnClickMyMarker
 * set through setOnClickMyMarker, which must be set before the card is clicked.
 */
package com.talreto.msd.ui;

import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.Projection;
import com.amap.api.maps.model.LatLng;
import com.talreto.msd.R;
import com.talreto.msd.activity.MainActivity;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_shopinfo;
import com.talreto.msd.global.GlobalUtils;
import com.rennenex.sdk.util.Logger;

public class MyMarker {

    private CmdRespMetadata_shopinfo shopinfo;

    private Context mContext;

    private AMap aMap;

    private RelativeLayout mapView;

    /**
     * Screen pixel position of the shop from the last getScreenPix call; both stay 0 when shopinfo
     * is null.
     */
    private int mMarkerX;
    private int mMarderY;

    /**
     * Inflated card for the shop; null until getScreenPix runs with a non-null shopinfo.
     */
    private View markerView;

    /**
     * Receives the clicked marker view, whose tag holds the index set by the caller;
     * MyNormolMarker uses the same callback type.
     */
    public interface OnClickMyMarker {
        void doOnClic(View view);
    }

    private OnClickMyMarker listenter;

    public MyMarker(Context context, CmdRespMetadata_shopinfo shopinfo, AMap aMap, RelativeLayout mapView) {
        mContext = context;
        this.shopinfo = shopinfo;
        this.aMap = aMap;
        this.mapView = mapView;
        getScreenPix(aMap);
    }

    /*
     * to find the screen pix to make the pop point for marker purpose
     */
    public void getScreenPix(AMap aMap) {
        // With a null shopinfo nothing is built, so markerView stays null and setMarkerXY must not
        // be called.
        if (null != shopinfo) {
            Projection projection = aMap.getProjection();
            LatLng mapTarget = new LatLng(shopinfo.currlat, shopinfo.currlng);
            Point guanpoint = projection.toScreenLocation(mapTarget);
            mMarkerX = guanpoint.x;
            mMarderY = guanpoint.y;
            markerView = LayoutInflater.from(mContext).inflate(R.layout.map_marker_view, null);
            TextView tvMapMarkerShopName = (TextView) markerView.findViewById(R.id.tvMapMarkerShopName);

            tvMapMarkerShopName.setText(shopinfo.rz_name);
            TextView serviceCount = (TextView) markerView.findViewById(R.id.serviceCount);
            // Shows the order count inside a fixed label, for example ordersign_num 12 gives the
            // text 服务12次.
            serviceCount.setText("服务" + String.valueOf(shopinfo.ordersign_num) + "次");
            RelativeLayout imgLevel = (RelativeLayout) markerView.findViewById(R.id.imgLevel);

            // Star counts 0 to 5 pick the matching background; any other value, including a
            // negative one, falls back to the five-star image.
            switch (shopinfo.comment_stars) {
                case 0:
                    imgLevel.setBackgroundResource(R.drawable.pic_map_grxj_0);
                    break;
                case 1:
                    imgLevel.setBackgroundResource(R.drawable.pic_map_grxj_1);
                    break;
                case 2:
                    imgLevel.setBackgroundResource(R.drawable.pic_map_grxj_2);
                    break;
                case 3:
                    imgLevel.setBackgroundResource(R.drawable.pic_map_grxj_3);
                    break;
                case 4:
                    imgLevel.setBackgroundResource(R.drawable.pic_map_grxj_4);
                    break;
                case 5:
                    imgLevel.setBackgroundResource(R.drawable.pic_map_grxj_5);
                    break;
                default:
                    imgLevel.setBackgroundResource(R.drawable.pic_map_grxj_5);
                    break;
            }

            if (!TextUtils.isEmpty(shopinfo.rz_photo)) {
                CircleImageView imgMapMarkerShopPhoto = (CircleImageView) markerView.findViewById(R.id.imgMapMarkerShopPhoto);
                // The cast requires mContext to be a MainActivity whenever the shop has a photo,
                // since its command service is passed to loadImage.
                imgMapMarkerShopPhoto.loadImage(((MainActivity)mContext).ensureCmdService(), shopinfo.rz_photo, 0);
            }
            // Adds the card only when the point is not at the origin and lies left of the screen
            // width minus my_margin_110. For example, on a 1080 px screen with that dimension at
            // 330 px, x must be below 750.
            if ((mMarkerX > 0 || mMarderY > 0) && mMarkerX < GlobalUtils.getScreenWidth(mContext) - mContext.getResources().getDimensionPixelOffset(R.dimen.my_margin_110)) {
                setLayout(markerView, mMarkerX, mMarderY);
            }
        }
    }

    /**
     * Tags the card with its array index so the click callback can tell which shop was tapped;
     * does nothing if no card was built.
     */
    public void setMarkerTag(int arrIndex) {
        if (null != markerView) {
            markerView.setTag(arrIndex);
        }

    }

    /**
     * Re-applies the stored position to the card. A point on the left edge (x 0) is placed by top
     * margin only, and a point on the top edge (y 0) by left margin only. Any other point goes
     * through the same bounds check as getScreenPix.
     */
    public void setMarkerXY() {
        // setLayoutX and setLayoutY only set params and visibility and never add the view. The
        // last branch calls setLayout, which adds markerView to mapView when it has no parent
        // yet. markerView must be non-null for all branches.
        if (mMarkerX == 0 && mMarderY > 0) {
            this.setLayoutY(markerView, mMarderY);
        } else if (mMarkerX > 0 && mMarderY == 0) {
            this.setLayoutX(markerView, mMarkerX);
        } else if ((mMarkerX > 0 || mMarderY > 0) && mMarkerX < GlobalUtils.getScreenWidth(mContext) - mContext.getResources().getDimensionPixelOffset(R.dimen.my_margin_110)) {
            this.setLayout(markerView, mMarkerX, mMarderY);
        }
    }

    /**
     * 根据地图上的点创建相应坐标的Layout
     *
     * @param view
     */
    public void setLayoutX(View view, int mMarkerX) {
        Logger.logVerbose("setLayoutX", "true");
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // New params start with zero margins and width WRAP_CONTENT (-2), so for x 200 the margins
        // become left 200 and right 198.
        params.setMargins(mMarkerX, params.topMargin, params.width + mMarkerX, params.bottomMargin);
        view.setLayoutParams(params);
        view.setVisibility(View.VISIBLE);

    }

    /**
     * 根据地图上的点创建相应坐标的Layout
     *
     * @param view
     */
    public void setLayoutY(View view, int mMarderY) {
        Logger.logVerbose("setLayoutY", "true");
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Mirrors setLayoutX on the vertical axis: for y 300 the top margin is 300 and the bottom
        // margin 298, since height is WRAP_CONTENT (-2).
        params.setMargins(params.leftMargin, mMarderY, params.rightMargin, params.height + mMarderY);
        view.setLayoutParams(params);
        view.setVisibility(View.VISIBLE);

    }

    /**
     * 根据地图上的点创建相应坐标的Layout
     *
     * @param view
     */
    public void setLayout(View view, int mMarkerX, int mMarderY) {
        Logger.logVerbose("setLayout", "true and x = " + mMarkerX + "y = " + mMarderY);
        // mapView's own params serve only as a base; width and height are then reset to wrap the
        // card's content.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mapView.getLayoutParams());
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        // Shifts the card's top-left corner up and left of the projected point by my_margin_150
        // and my_margin_110. With those at 450 and 330 px, a point at (400, 900) gives margins
        // left 70 and top 450.
        params.setMargins(mMarkerX - mContext.getResources().getDimensionPixelOffset(R.dimen.my_margin_110), mMarderY - mContext.getResources().getDimensionPixelOffset(R.dimen.my_margin_150), 0, 0);

        view.setLayoutParams(params);

        // Grows the card from zero to full size around its own center over 500 ms.
        ScaleAnimation animation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(500);

        // A view can have only one parent, so it is added only when it has none yet.
        if (view.getParent() == null) {
            mapView.addView(view);
        }
        view.startAnimation(animation);
        // A new listener object replaces any earlier one each time the layout is applied.
        view.setOnClickListener(new clickMarker());

    }

    public void setOnClickMyMarker(OnClickMyMarker onClickMyMarker) {
        listenter = onClickMyMarker;
    }

    class clickMarker implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Passes the clicked card, carrying any tag from setMarkerTag, to the listener set
            // through setOnClickMyMarker.
            listenter.doOnClic(v);
        }
    }

}
