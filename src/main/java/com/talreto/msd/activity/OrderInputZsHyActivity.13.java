package com.talreto.msd.activity;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.talreto.msd.R;
import com.talreto.msd.adapter.NodeAddressAdapter;
import com.talreto.msd.adapter.TextViewPagerAdapter;
import com.talreto.msd.adapter.WpTypeAdapter;
import com.talreto.msd.cmd.model.OrderModel;
import com.talreto.msd.ui.CustomDrivingRouteOverlay;
import com.talreto.msd.ui.LoadingDialog;
import com.rennenex.sdk.uiutils.CityDialogHelper;
import com.rennenex.sdk.util.CommonUtils;
import com.talreto.msd.global.GlobalUtils;
import java.util.ArrayList;
import java.util.List;

/**
 * Whether each end of the route is chosen is kept in view visibility, not in fields. cardHintText
 * visible means the sending end is only the device location. loadingView visible means the
 * receiving end is not set yet. refreshRoute, addRouteMarkers and planWalkRoutes all branch on
 * these two flags, so changing either view's visibility changes what is drawn and requested.
 */
public class OrderInputZsHyActivity extends BaseActivity implements
        View.OnClickListener, LocationSource, AMapLocationListener,
        LocationSource.OnLocationChangedListener, RouteSearch.OnRouteSearchListener, WpTypeAdapter.OnWpTypeClickListener, NodeAddressAdapter.OnNodeDeleteListener {

    public static int requestCode = 8193;

    private String cardName;
    private String cardMobile;
    private String addrName;
    private String cardDetail;
    private String cityName;
    private String cardDescribe = "";
    private String cardDescribe2 = "";
    private String bannerText;

    private TextView addressText;
    private TextView cardNameText;
    private TextView mobileView;
    private TextView addressView;
    private TextView cardNameText2;
    private TextView cardMobileText;
    private TextView codAmountView;
    private TextView codAmountLabel;
    private TextView headerLayout;
    private TextView cardHintText;

    private TextViewPagerAdapter pagerAdapter;
    private View contentView;
    private CityDialogHelper cityDialogHelper;
    private RelativeLayout mainLayout;
    private RelativeLayout infoLayout;
    private RelativeLayout detailLayout;

    private TextView loadingView;

    private AMap aMap;
    private TextureMapView mapView;

    private Marker sendMarker;
    private Marker endMarker;

    private RouteSearch routeSearch;
    private DriveRouteResult driveRouteResult;  //驾乘结果
    private WalkRouteResult walkRouteResult;   //步行结果


    private LocationSource.OnLocationChangedListener locationChangedListener;
    private AMapLocationClient locationClient;
    private AMapLocationClientOption locationClientOption;

    private PoiItem poiItem;

    private int mode;

    private List<OrderModel> nodeList2 = new ArrayList<>();

    private List<OrderModel> validWaypointList = new ArrayList<>(); //有效的途径点，过滤掉无效的途径点

    //保存两者都有的maker，方便确定镜头大小
    private List<Marker> markerList = new ArrayList<>();

    private boolean hasSavedLocation = false;
    private LoadingDialog loadingDialog2;

    private String currentCityName;

    private Double latitude;
    private Double longitude;

    private Double cardLat;
    private Double cardLng;

    private String cityCode;
    private String cardName2, cardMobile2, cardAddrDetail;

    private String codAmount = "";
    private int isMobileRec = 0;
    /**
     * True only when all six values match exactly. Coordinates get no tolerance, so any shift in
     * latitude or longitude counts as a new address. The four held strings and both held
     * coordinates must already be set, since they are dereferenced or unboxed here.
     */
    private boolean isSameAddress(String cardName3,String cardMobile3,String addrName3,String cardDetail3,double latitude3, double longitude3) {
        boolean allSame = false;

        boolean cardName4 = false, cardMobile4 = false, addrName4 = false, cardDetail4 = false, latitude4 = false, longitude4 = false;
        cardName4 = this.cardName.equals(cardName3);
        cardMobile4 = this.cardMobile.equals(cardMobile3);
        addrName4 = this.addrName.equals(addrName3);
        cardDetail4 = this.cardDetail.equals(cardDetail3);
        latitude4 = this.latitude == latitude3;
        longitude4 = this.longitude == longitude3;

        allSame = cardName4 && cardMobile4 && addrName4 && cardDetail4 && latitude4 && longitude4;
        return  allSame;
    }

    private void loadCardData(Intent data) {

        data.getStringExtra("saveCityid");
        cardDescribe2 = data.getStringExtra("describe");

        cardName2 = data.getStringExtra("cardName");
        cardMobile2 = data.getStringExtra("cardMobile");
        bannerText = data.getStringExtra("cardAddrProvice");
        cardAddrDetail = data.getStringExtra("cardAddrDetail");

        // A missing coordinate extra reads as 0.0.
        cardLat = data.getDoubleExtra("cardLat", 0.0);
        cardLng = data.getDoubleExtra("cardLng", 0.0);

        isMobileRec = data.getIntExtra("ismobile_rec",0);
        String codAmount2 = data.getStringExtra("daishou_rec");

        // The collection amount is taken over only when mode is non-zero. Empty or "0" blanks both
        // labels.
        if (mode != 0) {
            codAmount = codAmount2;

            if (TextUtils.isEmpty(codAmount) || codAmount.equals("0")) {
                codAmountView.setText("");
                codAmountLabel.setText("");
            } else {
                codAmountView.setText(codAmount);
                codAmountLabel.setText(codAmount);
            }

        }
        addressView.setText(bannerText + cardAddrDetail);
        if (!TextUtils.isEmpty(cardName2)) {

            cardNameText2.setText(cardName2);
        }
        if (!TextUtils.isEmpty(cardMobile2)) {
            cardMobileText.setText(cardMobile2);
        }

        // Hiding loadingView marks the receiving end as chosen, which refreshRoute checks next.
        loadingView.setVisibility(View.GONE);
        refreshRoute();
    }

    /**
     * Clears every overlay, including polylines from earlier searches, then re-adds the markers.
     * markerList must be filled before any walk result arrives, because the result callback fits
     * the camera to it.
     */
    private void showRouteOverview() {


        aMap.clear();// 清理地图上所有覆盖物

        LatLng fromLatLng;
        LatLng toLatLng;

        // Falls back to the located position when no address is held. poiItem is then required,
        // and only a successful location fix sets it.
        if (latitude != null && longitude != null) {
            fromLatLng = new LatLng(latitude.doubleValue(),
                    longitude.doubleValue());
        } else {
            fromLatLng = new LatLng(poiItem.getLatLonPoint().getLatitude(), poiItem.getLatLonPoint().getLongitude());
        }

        if (cardLat != null && cardLng != null) {
            toLatLng = new LatLng(cardLat.doubleValue(),
                    cardLng.doubleValue());
        } else {
            toLatLng = new LatLng(poiItem.getLatLonPoint().getLatitude(), poiItem.getLatLonPoint().getLongitude());
        }

        // 把地图移动到中点
        CameraUpdate cameraUpdate = CameraUpdateFactory.changeLatLng(new LatLng((fromLatLng.latitude + toLatLng.latitude) / 2, (fromLatLng.longitude + toLatLng.longitude) / 2));
        // For example, from (30, 120) to (32, 122) this centres on (31, 121). Only the target
        // changes; the zoom is left as is.
        aMap.moveCamera(cameraUpdate);
        addRouteMarkers(fromLatLng, toLatLng);

        final LatLng fromLatLng2 = fromLatLng;
        final LatLng toLatLng2 = toLatLng;

        // Walk queries go out 500 ms after the markers are placed, on the thread that runs this
        // method.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                planWalkRoutes(fromLatLng2,toLatLng2);
            }
        }, 500);



    }

    /**
     * Sends one asynchronous walk query per leg. The first leg runs from the start to the first
     * waypoint, only when the start is chosen. Then each waypoint runs to the next. The last leg
     * runs from the last waypoint to the end, only when the end is chosen. With three valid
     * waypoints and both ends set that is 1 + 2 + 1 = 4 queries. Each result draws its own
     * polyline, so arrival order does not matter.
     */
    private void planWalkRoutes(LatLng fromLatLng,LatLng toLatLng) {


        //过滤掉无效的忧途点
        validWaypointList.clear();
        validWaypointList.addAll(nodeList2);

        List<OrderModel> removeListTemp = new ArrayList<>();
        for (OrderModel model : validWaypointList) {

            // This is the same rule addRouteMarkers applies, so legs are planned only between
            // points that got a marker. A zero latitude, zero longitude or empty address drops the
            // waypoint.
            if (model.getLongitude().doubleValue() == 0.0d ||  model.getLatitude().doubleValue() == 0.0d || TextUtils.isEmpty(model.getAddress())) {
                removeListTemp.add(model);
            }

        }

        validWaypointList.removeAll(removeListTemp);


        if (validWaypointList.size() > 0) {

            if (cardHintText.getVisibility() != View.VISIBLE) {
                RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                        new LatLonPoint(fromLatLng.latitude, fromLatLng.longitude),
                        new LatLonPoint(validWaypointList.get(0).getLatitude().doubleValue(), validWaypointList.get(0).getLongitude().doubleValue()));

                RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(fromAndTo,
                        0);// 第一个参数表示路径规划的起点和终点，第二个参数表示路径计算的模式
                routeSearch.calculateWalkRouteAsyn(query);// 异步路径规划步行模式查询
            }


            if (validWaypointList.size() > 1) {
                for (int i = 1; i < validWaypointList.size(); i++) {
                    RouteSearch.FromAndTo fromAndTo2 = new RouteSearch.FromAndTo(
                            new LatLonPoint(validWaypointList.get(i - 1).getLatitude().doubleValue(), validWaypointList.get(i - 1).getLongitude().doubleValue()),
                            new LatLonPoint(validWaypointList.get(i).getLatitude().doubleValue(), validWaypointList.get(i).getLongitude().doubleValue()));

                    RouteSearch.WalkRouteQuery query2 = new RouteSearch.WalkRouteQuery(fromAndTo2,
                            0);// 第一个参数表示路径规划的起点和终点，第二个参数表示路径计算的模式
                    routeSearch.calculateWalkRouteAsyn(query2);// 异步路径规划步行模式查询

                }
            }

            if (loadingView.getVisibility() != View.VISIBLE) {
                RouteSearch.FromAndTo fromAndTo3 = new RouteSearch.FromAndTo(
                        new LatLonPoint(validWaypointList.get(validWaypointList.size() - 1).getLatitude().doubleValue(), validWaypointList.get(validWaypointList.size() - 1).getLongitude().doubleValue()),
                        new LatLonPoint(toLatLng.latitude, toLatLng.longitude));

                RouteSearch.WalkRouteQuery query3 = new RouteSearch.WalkRouteQuery(fromAndTo3,
                        0);// 第一个参数表示路径规划的起点和终点，第二个参数表示路径计算的模式
                routeSearch.calculateWalkRouteAsyn(query3);// 异步路径规划步行模式查询

            }

        } else {

            if (loadingView.getVisibility() != View.VISIBLE && cardHintText.getVisibility() != View.VISIBLE) {
                RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                        new LatLonPoint(fromLatLng.latitude, fromLatLng.longitude),
                        new LatLonPoint(toLatLng.latitude, toLatLng.longitude));

                RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(fromAndTo,
                        0);// 第一个参数表示路径规划的起点和终点，第二个参数表示路径计算的模式
                routeSearch.calculateWalkRouteAsyn(query);// 异步路径规划步行模式查询
            }
        }


    }



    private void addRouteMarkers(LatLng fromLatLng, LatLng toLatLng) {


        // markerList holds only the markers of the current draw. It feeds the camera bounds in
        // both route callbacks.
        markerList.clear();
        if (cardHintText.getVisibility() != View.VISIBLE) {
            sendMarker = aMap.addMarker(new MarkerOptions()
                    .position(fromLatLng)
                    .title(null)
                    .icon(BitmapDescriptorFactory.fromView(createMarkerView(0)))
                    .draggable(true)
            );

            sendMarker.setTitle("sendAddr");

            markerList.add(sendMarker);
        }


        if (loadingView.getVisibility() != View.VISIBLE) {

            endMarker = aMap.addMarker(new MarkerOptions()
                    .position(toLatLng)
                    .title(null)
                    .icon(BitmapDescriptorFactory.fromView(createMarkerView(1)))
                    .draggable(true));

            endMarker.setTitle("recAddr");

            markerList.add(endMarker);
        }


        for (int i = 0; i < nodeList2.size(); i++) {

            if (nodeList2.get(i).getLatitude().doubleValue() != 0.0d && nodeList2.get(i).getLongitude().doubleValue() != 0.0d && !TextUtils.isEmpty(nodeList2.get(i).getAddress())) {

                LatLng middleLatLng = new LatLng(nodeList2.get(i).getLatitude().doubleValue(), nodeList2.get(i).getLongitude().doubleValue());
                Marker marker = aMap.addMarker(new MarkerOptions()
                        .position(middleLatLng)
                        .title(null)
                        .icon(BitmapDescriptorFactory.fromView(createMarkerView(2)))
                        .draggable(true));

                // The suffix is the index in nodeList2, not in the filtered list, so skipped
                // waypoints leave gaps in the numbering.
                marker.setTitle("nodeaddr"+i);
                markerList.add(marker);

            }


        }

    }


    private void loadAddressData(Intent data) {


        cityName = data.getStringExtra("cityname");

        cityCode = GlobalUtils.findCityId(cityName, this);

        // Hiding the hint marks the sending end as chosen before refreshRoute reads it.
        cardHintText.setVisibility(View.GONE);
        String cardDetail2 = data.getStringExtra("room");
        String cardName2 = data.getStringExtra("contact");
        String cardMobile2 = data.getStringExtra("mobile");
        String addrName2 = data.getStringExtra("address");


        double latitude2 = data.getDoubleExtra("lat", 0.0);
        double lontitude2 = data.getDoubleExtra("lng", 0.0);

        cardDescribe = data.getStringExtra("describe");

        // Must run before the assignments below, because it compares the incoming values with the
        // ones still held. The header is hidden only when something changed.
        if (!isSameAddress(cardName2, cardMobile2, addrName2, cardDetail2, latitude2, lontitude2)) {
            headerLayout.setVisibility(View.GONE);
        }
        cardDetail = cardDetail2;
        cardName = cardName2;
        cardMobile = cardMobile2;
        addrName = addrName2;
        latitude = latitude2;
        longitude = lontitude2;

        addressText.setText(addrName + cardDetail);
        mobileView.setText(cardMobile);
        cardNameText.setText(cardName);

        refreshRoute();

        loadWpTypes();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        unregisterReceiver(receiver);
        mapView.onDestroy();

        // Dismissed before the reference is dropped, so the dialog window is not left attached to
        // a destroyed activity.
        if (loadingDialog2 != null) {
            if (loadingDialog2.isShowing()) {
                loadingDialog2.dismiss();
            }
            loadingDialog2 = null;
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        mapView.setVisibility(View.VISIBLE);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        mapView.setVisibility(View.GONE);
        // Stops and releases the location client so no fix is delivered while paused.
        deactivate();
    }


    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        this.locationChangedListener = listener;
        // The loading dialog shows only while no saved address exists. onLocationChanged dismisses
        // it on every callback. loadingDialog2 must exist before the map activates this location
        // source.
        if (!hasSavedLocation) {
            loadingDialog2.show();
        }

        initLocationClient();
        locationClient.startLocation();
    }

    /**
     * Builds a client only when none exists. deactivate nulls it, so each activate after a pause
     * starts a fresh single-shot, high-accuracy fix.
     */
    private void initLocationClient() {
        if (locationClient == null) {
            locationClient = new AMapLocationClient(this);
            locationClientOption = new AMapLocationClientOption();

            // 设置定位监听
            locationClient.setLocationListener(this);

            // 只是需要一次定位
            locationClientOption.setOnceLocation(true);
            // 设置为高精度定位模式
            locationClientOption
                    .setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            locationClient.setLocationOption(locationClientOption);

        }
    }

    @Override
    public void deactivate() {
        locationChangedListener = null;
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        locationClient = null;
    }


    @Override
    public void onLocationChanged(AMapLocation location) {

        loadingDialog2.dismiss();

        // After deactivate the listener is null, so a late fix only shows the failure toast.
        if (locationChangedListener != null && location != null) {
            if (location != null
                    && location.getErrorCode() == 0) {

                if (poiItem == null) {
                    // Placeholder at (0, 0), overwritten right below with the fix.
                    poiItem = new PoiItem("", new LatLonPoint(0, 0), "", "");
                }

                poiItem.getLatLonPoint().setLatitude(location.getLatitude());
                poiItem.getLatLonPoint().setLongitude(location.getLongitude());

                currentCityName = location.getCity();

                // Without a saved address, the fix becomes the sending end. The sender fields are
                // cleared and the hint is shown, which refreshRoute reads as "start not chosen".
                if (!hasSavedLocation) {

                    cityCode = GlobalUtils.findCityId(currentCityName, this);
                    headerLayout.setVisibility(View.GONE);

                    addressText.setText("");
                    mobileView.setText("");
                    cardNameText.setText("");

                    cardHintText.setVisibility(View.VISIBLE);
                    latitude = poiItem.getLatLonPoint().getLatitude();
                    longitude = poiItem.getLatLonPoint().getLongitude();
                    showLocationMarker(0, latitude.doubleValue(), longitude.doubleValue());


                }
            } else {
                Toast.makeText(OrderInputZsHyActivity.this,
                        getString(R.string.main_locationfail), Toast.LENGTH_SHORT)
                        .show();
            }
        } else {
            Toast.makeText(OrderInputZsHyActivity.this,
                    getString(R.string.main_locationfail), Toast.LENGTH_SHORT)
                    .show();
        }
        // Runs on every callback while no address is saved, including failed fixes.
        if (!hasSavedLocation) {
            loadWpTypes();
        }

    }

    /**
     * Required by LocationSource.OnLocationChangedListener. The AMapLocation overload does the
     * work.
     */
    @Override
    public void onLocationChanged(Location arg0) {

    }


    @Override
    public void onWalkRouteSearched(WalkRouteResult result, int errorCode) {



        // errorCode 0 means success. A result with an empty path list is ignored without a
        // message.
        if (errorCode == 0) {

            if (result != null && result.getPaths() != null) {
                if (result.getPaths().size() > 0) {
                    walkRouteResult = result;
                    List<LatLng> points = new ArrayList<>();
                    for (int j = 0; j < walkRouteResult.getPaths().size(); j++) {
                        for (int i = 0; i < walkRouteResult.getPaths().get(j).getSteps().size(); i++) {
                            for (int k = 0; k < walkRouteResult.getPaths().get(j).getSteps().get(i).getPolyline().size(); k++) {
                                points.add(new LatLng(walkRouteResult.getPaths().get(j).getSteps().get(i).getPolyline().get(k).getLatitude(), walkRouteResult.getPaths().get(j).getSteps().get(i).getPolyline().get(k).getLongitude()));
                            }
                        }
                    }
                    // Every path and step is flattened into one polyline. The query's start and
                    // target are added at both ends so the line reaches them, not just the first
                    // and last step points.
                    points.add(0, new LatLng(result.getStartPos().getLatitude(), result.getStartPos().getLongitude()));
                    points.add(new LatLng(result.getTargetPos().getLatitude(), result.getTargetPos().getLongitude()));

                    LatLngBounds.Builder builder2 = new LatLngBounds.Builder();
                    // The camera fits the markers, not the route, with my_margin_50 as padding in
                    // pixels.
                    for (int i = 0; i < markerList.size(); i++) {
                        builder2.include(markerList.get(i).getPosition());
                    }

                    CameraUpdate newCamera = CameraUpdateFactory.newLatLngBounds(builder2.build(), (int) getResources().getDimension(R.dimen.my_margin_50));

                    aMap.animateCamera(newCamera);

                    aMap.addPolyline(new PolylineOptions()
                            .addAll(points).width(30).color(getResources().getColor(R.color.blue_detail)));
                }
            } else if (result != null && result.getPaths() == null) {
                Toast.makeText(this, "暂无方案", Toast.LENGTH_SHORT).show();
            }
        } else {

            Toast.makeText(this, "暂时无法定位", Toast.LENGTH_SHORT).show();


        }
    }


    @Override
    public void onBusRouteSearched(BusRouteResult result, int errorCode) {

    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {

        if (errorCode == 0) {

            if (result != null && result.getPaths() != null) {
                if (result.getPaths().size() > 0) {

                    driveRouteResult = result;

                    // Only the first path is drawn.
                    final DrivePath drivePath = driveRouteResult.getPaths()
                            .get(0);

                    CustomDrivingRouteOverlay driveRouteOverlay = new CustomDrivingRouteOverlay(
                            this, aMap,
                            drivePath,
                            driveRouteResult.getStartPos(),
                            driveRouteResult.getTargetPos());

                    driveRouteOverlay.zoomToSpan();
                    driveRouteOverlay.setStartIconRes(R.drawable.icon_map_j);
                    driveRouteOverlay.setEndIconRes(R.drawable.icon_map_s);
                    driveRouteOverlay.setDriveColor(getResources().getColor(R.color.blue_detail));

                    driveRouteOverlay.removeFromMap();
                    driveRouteOverlay.setNodeIconVisibility(false);
                    driveRouteOverlay.setRouteWidth(30);
                    driveRouteOverlay.removeFromMap();
                    driveRouteOverlay.addToMap();
                    driveRouteOverlay.zoomToSpan();


                    // The last camera move fits markerList, after the overlay's own zoomToSpan.
                    LatLngBounds.Builder builder2 = new LatLngBounds.Builder();
                    for (int i = 0; i < markerList.size(); i++) {
                        builder2.include(markerList.get(i).getPosition());
                    }

                    CameraUpdate newCamera = CameraUpdateFactory.newLatLngBounds(builder2.build(), (int) getResources().getDimension(R.dimen.my_margin_50));
                    aMap.animateCamera(newCamera);


                }
            } else if (result != null && result.getPaths() == null) {
                Toast.makeText(this, "暂无方案", Toast.LENGTH_SHORT).show();
            }
        } else {

            Toast.makeText(this, "暂时无法定位", Toast.LENGTH_SHORT).show();


        }

    }


    @Override
    public void onDeleteNode(int index) {

        refreshRoute();
    }


    /**
     * Unless both ends are chosen, only one marker is shown, or the waypoint overview when
     * waypoints exist, and no price is requested. The full route and requestPrice run only once
     * both flags are hidden.
     */
    private void refreshRoute() {

        if (loadingView.getVisibility() == View.VISIBLE || cardHintText.getVisibility() == View.VISIBLE) {

            setPageState(1);

            if (nodeList2.size() > 0) {

                // With neither end chosen and exactly one waypoint, that waypoint gets marker type
                // 2.
                if (cardHintText.getVisibility() == View.VISIBLE && loadingView.getVisibility() == View.VISIBLE && nodeList2.size() == 1) {
                    showLocationMarker(2, nodeList2.get(0).getLatitude().doubleValue(), nodeList2.get(0).getLongitude().doubleValue());
                } else {
                    showRouteOverview();
                }

            } else {

                // Marker type depends on state. Type 0 goes at the located position when neither
                // end is set. Type 1 goes at the chosen start when only the end is missing. Type 3
                // goes at the card coordinates when only the start is missing.
                if (cardHintText.getVisibility() == View.VISIBLE && loadingView.getVisibility() == View.VISIBLE) {
                    showLocationMarker(0, latitude.doubleValue(), longitude.doubleValue());
                } else {
                    if (cardHintText.getVisibility() != View.VISIBLE) {
                        showLocationMarker(1, latitude.doubleValue(), longitude.doubleValue());
                    } else {
                        if (loadingView.getVisibility() != View.VISIBLE) {
                            showLocationMarker(3, cardLat.doubleValue(), cardLng.doubleValue());
                        }
                    }

                }
            }

        } else {
            setPageState(1);
            showRouteOverview();
            requestPrice();
        }
    }


}
