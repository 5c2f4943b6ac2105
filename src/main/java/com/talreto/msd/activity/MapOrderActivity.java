/*
 * Shows one delivery order on an AMap map: the courier's current position, the receiving address,
 * any usable intermediate nodes and, in some order states, the user's own address, then draws
 * walking routes between them. The order and its node list come from the launching intent, but
 * nothing is placed until onLoginReady runs. The courier marker is added only after Glide has
 * loaded or failed to load the courier photo, and adding it schedules planWalkRoutes. The
 * routeStage chosen in onLoginReady decides whether one route goes to my address or a chain of
 * routes runs through the nodes to the receiving point. Each asynchronous walk result returns
 * through onWalkRouteSearched, which draws it and fits the camera to the shared markers list.
 */
package com.talreto.msd.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.talreto.msd.R;
import com.talreto.msd.cmd.resp.CmdRespEmpty;
import com.talreto.msd.cmd.resp.metadata.CmdRespMetadata_orderinfo_new;
import com.talreto.msd.cmd.resp.metadata.CmdRespP_GetChildnode;
import com.talreto.msd.global.GlobalUtils;
import com.talreto.msd.global.transform.AvatarTransformation;
import com.talreto.msd.ui.LoadingDialog;
import com.rennenex.sdk.netdata.msg.CmdCallback;
import com.rennenex.sdk.netdata.msg.NetRequest;
import com.rennenex.sdk.netdata.msg.RequestError;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MapOrderActivity extends BaseActivity implements
        View.OnClickListener, RouteSearch.OnRouteSearchListener {

    private MapView mapView;
    private AMap aMap;
    private LoadingDialog loadingDialog;
    private RelativeLayout navBackLayout;
    private CmdRespMetadata_orderinfo_new orderInfo;
    /**
     * Starts as an empty list, so the marker loop and routableNodes work when no nodes are known.
     * readIntentData replaces it with the list deserialized from the intent.
     */
    private List<CmdRespP_GetChildnode> childNodes = new ArrayList<CmdRespP_GetChildnode>();

    private TextView topLeftText;
    private GoogleApiClient googleClient;
    private RouteSearch routeSearch;
    /**
     * Holds the most recent successful walk result; with several queries in flight, a later
     * callback overwrites it.
     */
    private WalkRouteResult walkRouteResult;
    private Marker recvAddrMarker;
    private Marker myAddrMarker;
    private Marker psyAddrMarker;

    /**
     * Every marker whose position should stay visible. onWalkRouteSearched builds the camera
     * bounds from this list, not from route points. onLoginReady clears it before adding markers.
     */
    private List<Marker> markers = new ArrayList<Marker>();

    /**
     * Set in onLoginReady before loadCourierMarker, so it is already decided when planWalkRoutes
     * runs after the courier marker is added.
     */
    private int routeStage = 0; // 路径规划, 0路径快递员-到-寄件点;1路径:快递员-到-收件点

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_order);

        // Read before any view or map setup, because onLoginReady and the marker code rely on
        // orderInfo and childNodes.
        readIntentData();

        mapView = (MapView) findViewById(R.id.map);
        // MapView needs its own onCreate with the saved state before getMap in initMap is called.
        mapView.onCreate(savedInstanceState);
        loadingDialog = new LoadingDialog(this);

        initMap();
        initViews();

        googleClient = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();

        // The listener is this activity, so every walk query started later reports back to
        // onWalkRouteSearched.
        initRouteSearch();
    }

    private void initRouteSearch() {
        routeSearch = new RouteSearch(this);
        routeSearch.setRouteSearchListener(this);
    }


    private void initViews() {
        navBackLayout = (RelativeLayout) findViewById(R.id.navback);
        int statusBarHeight = GlobalUtils.getStatusBarHeight(this);
        // Moves the back button below a translucent status bar. For example, a status bar of 60 px
        // and my_margin_10 resolving to 20 px give a top margin of 80 px. With a height of 0 the
        // layout's own parameters stay.
        if (statusBarHeight > 0) {
            RelativeLayout.LayoutParams flp = new RelativeLayout.LayoutParams(
                    (int) getResources().getDimension(R.dimen.my_margin_360),
                    (int) getResources().getDimension(R.dimen.my_margin_70));
            flp.setMargins(
                    (int) getResources().getDimension(R.dimen.my_margin_10),
                    statusBarHeight
                            + (int) getResources().getDimension(
                            R.dimen.my_margin_10), 0, 0);
            navBackLayout.setLayoutParams(flp);
        }
        navBackLayout.setOnClickListener(this);

        topLeftText = (TextView) findViewById(R.id.tv_top_left);
    }

    private void initMap() {
        // Guard so the map is fetched and styled only once per activity instance.
        if (aMap == null) {
            aMap = mapView.getMap();
            setupMapStyle();
        }
    }

    /**
     * 设置Map样式
     */
    private void setupMapStyle() {
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory
                .fromResource(R.drawable.icon_psy));
        // As an ARGB int, -1 is opaque white, so the accuracy circle gets a white outline.
        myLocationStyle.strokeColor(-1);
        // Alpha is 0, so the accuracy circle fill is fully transparent whatever the other channels
        // are.
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 180));
        myLocationStyle.strokeWidth(1.0f);

        aMap.setMyLocationStyle(myLocationStyle);

        // Starting zoom only. Once routes arrive, the bounds animation in onWalkRouteSearched
        // replaces it.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(14));

        aMap.getUiSettings().setMyLocationButtonEnabled(false); //高德的定位按钮关掉
        aMap.getUiSettings().setZoomControlsEnabled(false);
        // Turns on the built-in location layer with the style above while its own button stays
        // hidden.
        aMap.setMyLocationEnabled(true);

        aMap.getUiSettings().setZoomGesturesEnabled(true);
        aMap.getUiSettings().setAllGesturesEnabled(true);
    }

    private void readIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            // Expects a Bundle extra named "bundle" that carries the order under "orderinfo" and
            // the node list under "childnodeinfoList".
            Bundle bundle = intent.getBundleExtra("bundle");
            orderInfo = (CmdRespMetadata_orderinfo_new) bundle
                    .getSerializable("orderinfo");
            childNodes = (List<CmdRespP_GetChildnode>) bundle
                    .getSerializable("childnodeinfoList");

        }
    }

    /**
     * 我的地址
     *
     * @param latLng
     */
    private void addMyAddrMarker(LatLng latLng) {
        myAddrMarker = aMap.addMarker(new MarkerOptions()
                .position(latLng)
                .title(null)
                .icon(BitmapDescriptorFactory.fromView(createMyAddrMarkerView()))
                .draggable(true));
        // The title is set after creation because the options above pass a null title.
        myAddrMarker.setTitle("myAddr");
        // Adding it to markers keeps my address inside the camera bounds when routes are drawn.
        markers.add(myAddrMarker);
    }

    /**
     * 骑手的坐标,有一微小的延迟
     *
     * @param latLng
     */
    private void addPsyAddrMarker(final LatLng latLng) {
        // Uses psyMarkerView, which loadCourierMarker inflates and fills before calling this
        // method. The icon is made from the view at this moment, so the avatar must already be
        // set.
        psyAddrMarker = aMap.addMarker(new MarkerOptions()
                .position(latLng)
                .title(null)
                .icon(BitmapDescriptorFactory.fromView(psyMarkerView))
                .draggable(true));
        psyAddrMarker.setTitle("psyAddr");
        markers.add(psyAddrMarker);
        //完成快递员到各个点的路径规划
        Handler handler = new Handler();
        // The Handler is bound to the looper of the calling thread. The 100 ms delay runs route
        // planning just after the marker is on the map, so the courier is already in markers when
        // results fit the camera.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                planWalkRoutes();
            }
        }, 100);
    }

    private View createMyAddrMarkerView() {
        LayoutInflater inflater = LayoutInflater.from(this);
        // The view is inflated without a parent, so it exists only to be rendered into a marker
        // icon.
        View socialView = inflater.inflate(R.layout.layout_marker_icon, null);
        ImageView roundView = (ImageView) socialView.findViewById(R.id.iv_img);
        roundView.setImageResource(R.drawable.icon_dzxx_qjdz);
        return socialView;
    }

    /**
     * 创建地址的marker
     *
     * @param status 状态，0：寄件；1：收件；2：经停点
     * @return
     */
    private View createAddrMarkerView(int status) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View socialView = inflater.inflate(R.layout.layout_marker_icon, null);
        ImageView roundView = (ImageView) socialView.findViewById(R.id.iv_img);
        // Any status other than 0, 1 or 2 leaves the image the layout itself defines.
        if (status == 1) {
            roundView.setImageResource(R.drawable.icon_dzxx_sjdz); //收件
        } else if (status == 0) {
            roundView.setImageResource(R.drawable.icon_dzxx_qjdz); //寄件
        } else if (status == 2) {
            roundView.setImageResource(R.drawable.icon_dzxx_jddz);
        }
        return socialView;
    }


    /**
     * Shared between loadCourierMarker, which fills it, and addPsyAddrMarker, which turns it into
     * the marker icon.
     */
    View psyMarkerView;

    /**
     * 创建骑手头像的Marker
     */
    private void loadCourierMarker(final LatLng latLng) {

        psyMarkerView = LayoutInflater.from(this).inflate(R.layout.layout_psy_marker, null);
        final ImageView imageView = (ImageView) psyMarkerView.findViewById(R.id.iv_img);

        // The marker is added on exactly one of two paths: the listener's onException after a
        // failure, or the custom target's onResourceReady after success. Either way route planning
        // starts from addPsyAddrMarker.
        Glide.with(this)
                .load(orderInfo.courier_photo).error(R.drawable.pic_mrtx)
                .crossFade().placeholder(R.drawable.pic_mrtx)
                .transform(new AvatarTransformation(getApplication()))
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .listener(new RequestListener<String, GlideDrawable>() {

                    @Override
                    public boolean onException(Exception e, String model,
                                     Target<GlideDrawable> target, boolean isFirstResource) {
                        // On failure the default avatar is set by hand before the marker is
                        // created, because the icon snapshot is taken immediately.
                        imageView.setImageResource(R.drawable.pic_mrtx);
                        addPsyAddrMarker(latLng);
                        // Returning false lets Glide carry on with its normal failure handling,
                        // including the error drawable.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(
                            GlideDrawable resource,
                            String model,
                            Target<GlideDrawable> target,
                            boolean isFromMemoryCache,
                            boolean isFirstResource) {
                        // Returning false lets the resource reach the target below, where the
                        // marker is created.
                        return false;
                    }

                })
                .error(R.drawable.pic_mrtx)
                .into(new GlideDrawableImageViewTarget(imageView) {
                    @Override
                    public void onResourceReady(GlideDrawable drawable, GlideAnimation<? super GlideDrawable>
                            glideAnimation) {
                        super.onResourceReady(drawable, glideAnimation);
                        // The drawable is set again directly so the ImageView holds the final
                        // image before it is rendered into the marker.
                        imageView.setImageDrawable(drawable);
                        addPsyAddrMarker(latLng);
                    }
                });
    }

    @Override
    public void onClick(View view) {
        if (view == navBackLayout) {
            finish();
        }
    }

    @Override
    public void onUserDataLoaded() {
    }

    @Override
    public void onInitialized() {
    }

    @Override
    public boolean onCmdResult(NetRequest request, CmdRespEmpty cmdResp,
                               JSONObject json, boolean forceUpdate) {
        return false;
    }

    @Override
    public boolean onImageResult(CmdCallback callback, boolean ok) {
        return false;
    }

    @Override
    public boolean onFileResult(RequestError error, boolean finished) {
        return false;
    }

    @Override
    public void onAuthResult(int subType, int code, String desc, boolean regFlag, int state, String openId) {
    }

    @Override
    public void onLoginReady() {
        // With no order from the intent, no title, marker or route is set up.
        if (orderInfo != null) {

            // The title joins the service name, the node label and a status word. Flags 0, 2 and 3
            // use the waiting-for-pickup word when orderstatus is 0, and flag 1 uses status_dg
            // instead. Any other status shows psing, and unknown flags fall back to the flag 0
            // text.
            switch (orderInfo.serviceflag) {
                case 0:
                    if (orderInfo.orderstatus == 0) {
                        topLeftText.setText(getString(R.string.md_distribution) + getString(R.string.node) + getString(R.string.status_wait_pick));

                    } else {
                        topLeftText.setText(getString(R.string.md_distribution) + getString(R.string.node) + getString(R.string.psing));
                    }

                    break;
                case 1:
                    if (orderInfo.orderstatus == 0) {
                        topLeftText.setText(getString(R.string.purchasing_distribution) + getString(R.string.node) + getString(R.string.status_dg));
                    } else {
                        topLeftText.setText(getString(R.string.purchasing_distribution) + getString(R.string.node) + getString(R.string.psing));
                    }

                    break;
                case 2:
                    if (orderInfo.orderstatus == 0) {
                        topLeftText.setText(getString(R.string.file_distribution) + getString(R.string.node) + getString(R.string.status_wait_pick));
                    } else {
                        topLeftText.setText(getString(R.string.file_distribution) + getString(R.string.node) + getString(R.string.psing));
                    }

                    break;
                case 3:
                    if (orderInfo.orderstatus == 0) {
                        topLeftText.setText(getString(R.string.bus_distribution) + getString(R.string.node) + getString(R.string.status_wait_pick));
                    } else {
                        topLeftText.setText(getString(R.string.bus_distribution) + getString(R.string.node) + getString(R.string.psing));
                    }

                    break;
                default:
                    if (orderInfo.orderstatus == 0) {
                        topLeftText.setText(getString(R.string.md_distribution) + getString(R.string.node) + getString(R.string.status_wait_pick));

                    } else {
                        topLeftText.setText(getString(R.string.md_distribution) + getString(R.string.node) + getString(R.string.psing));
                    }

                    break;
            }

            // Clears markers kept from an earlier call so the camera bounds reflect only this
            // pass. Markers already on the map are not removed from it.
            markers.clear();

            LatLng psyLatLng = new LatLng(orderInfo.courier_currlat, orderInfo.courier_currlng);
            CameraUpdate update = CameraUpdateFactory.changeLatLng(psyLatLng);
            // Centers on the courier right away, before any route has been computed.
            aMap.moveCamera(update);

            //判断订单状态
            if (orderInfo.orderstatus == 0 || (orderInfo.orderstatus == 2 && orderInfo.serviceflag == 1 && orderInfo.goodsbbflag == 0)) {
                //路径规划到我的地址
                LatLng myLatLng = new LatLng(orderInfo.mylat, orderInfo.mylng);
                // Stage 0 routes to my address. This applies when orderstatus is 0, or when
                // orderstatus is 2 with serviceflag 1 and goodsbbflag 0. For example, status 2,
                // flag 1 and goodsbbflag 1 fall to stage 1.
                routeStage = 0;
                addMyAddrMarker(myLatLng);

            } else {
                //路径规划到收件点的地址
                routeStage = 1;

            }

            //添加收件点的地址
            recvAddrMarker = aMap.addMarker(new MarkerOptions().position(new LatLng(orderInfo.recvlat, orderInfo.recvlng)).title(null).draggable(true));
            // The receiving-address marker is added in both stages, so it is always part of the
            // camera bounds.
            recvAddrMarker.setIcon(BitmapDescriptorFactory.fromView(createAddrMarkerView(1)));
            recvAddrMarker.setTitle("recAddr");
            markers.add(recvAddrMarker);

            //经停点
            for (int i = 0; i < childNodes.size(); i++) {
                // A node is skipped if its latitude or longitude is exactly 0 or its address is
                // empty. routableNodes applies the same test, so routes run only through nodes
                // that got a marker.
                if (childNodes.get(i).getNodelat() == 0 || childNodes.get(i).getNodelng() == 0 || TextUtils.isEmpty(childNodes.get(i).getNodeaddr())) {
                    continue;
                }
                LatLng nodeLatLng = new LatLng(childNodes.get(i).getNodelat(), childNodes.get(i).getNodelng());
                Marker marker = aMap.addMarker(new MarkerOptions().position(nodeLatLng).title(null).draggable(true));
                marker.setIcon(BitmapDescriptorFactory.fromView(createAddrMarkerView(2)));
                // Uses the original index, so skipped nodes leave gaps: with node 1 skipped, the
                // titles are nodeaddr0 and nodeaddr2.
                marker.setTitle("nodeaddr" + i);
                markers.add(marker);
            }

            //骑手地址,添加骑手marker
            loadCourierMarker(psyLatLng);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // MapView needs each lifecycle event forwarded, or it leaks and stops rendering correctly.
        mapView.onDestroy();
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            // Cleared after dismissal so the dialog is not kept past the activity's end.
            loadingDialog = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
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
    }

    @Override
    public void onBusRouteSearched(BusRouteResult result, int rCode) {

    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int rCode) {

    }

    /**
     * App索引API的实现
     */
    public Action getIndexApiAction() {
        Thing option = new Thing.Builder()
                .setName("MapOrder Page")
                .setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
                .build();

        // Describes this screen to App Indexing as a completed view of the Thing built above.
        return new Action.Builder("http://schema.org/ViewAction")
                .setObject(option)
                .setActionStatus("http://schema.org/CompletedActionStatus")
                .build();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The client connects before start is called, and onStop ends the action before
        // disconnecting, keeping the call pairs in order.
        googleClient.connect();
        AppIndex.AppIndexApi.start(googleClient, getIndexApiAction());
    }

    @Override
    public void onStop() {
        super.onStop();
        AppIndex.AppIndexApi.end(googleClient, getIndexApiAction());
        googleClient.disconnect();
    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult result, int errorCode) {
        // Only 0 is treated as success here. Any other code shows the location_fail toast and
        // draws nothing.
        if (errorCode == 0) {
            if (result != null && result.getPaths() != null) {
                // An empty path list draws nothing and shows no toast. A null result with code 0
                // is also silent.
                if (result.getPaths().size() > 0) {
                    walkRouteResult = result;
                    List<LatLng> data = new ArrayList<LatLng>();
                    // Flattens the polyline points of every step of every path into one list, in
                    // order. With one path of two steps of three points each, data gets six points
                    // before the ends are added.
                    for (int i = 0; i < walkRouteResult.getPaths().size(); i++) {
                        for (int j = 0; j < walkRouteResult.getPaths().get(i).getSteps().size(); j++) {
                            for (int k = 0; k < walkRouteResult.getPaths().get(i).getSteps().get(j).getPolyline().size(); k++) {
                                data.add(new LatLng(walkRouteResult.getPaths().get(i).getSteps().get(j).getPolyline().get(k).getLatitude(),
                                        walkRouteResult.getPaths().get(i).getSteps().get(j).getPolyline().get(k).getLongitude()));
                            }
                        }
                    }
                    //将起点和终点添加进集合
                    data.add(0, new LatLng(result.getStartPos().getLatitude(), result.getStartPos().getLongitude()));
                    data.add(new LatLng(result.getTargetPos().getLatitude(), result.getTargetPos().getLongitude()));

                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                    for (int i = 0; i < markers.size(); i++) {
                        builder.include(markers.get(i).getPosition());
                    }
                    float padding = getResources().getDimension(R.dimen.my_margin_50);
                    // Fits all markers, not the route points, with my_margin_50 of padding. Each
                    // result repeats this animation with the same marker set.
                    aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), (int) padding)); //显示所有marker

                    //终点为我的地址时用绿色线,否则用蓝色线
                    if (walkRouteResult.getTargetPos().getLatitude() == orderInfo.mylat && walkRouteResult.getTargetPos().getLongitude() == orderInfo.mylng) {
                        PolylineOptions polylineOptions = new PolylineOptions().addAll(data).width(30).color(getResources().getColor(R.color.green_line));
                        aMap.addPolyline(polylineOptions);
                    } else {

                        PolylineOptions polylineOptions = new PolylineOptions().addAll(data).width(30).color(getResources().getColor(R.color.blue_detail));
                        aMap.addPolyline(polylineOptions);

                    }
                }
            } else if (result != null && result.getPaths() == null) {

                // Reached only when the search succeeded but returned no path list.
                Toast.makeText(this, getString(R.string.no_fa), Toast.LENGTH_SHORT).show();
            }
        } else {

            Toast.makeText(this, getString(R.string.location_fail), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns the nodes that passed the marker test in onLoginReady, keeping their original order,
     * so route legs match the markers on the map.
     */
    private List<CmdRespP_GetChildnode> routableNodes() {
        List<CmdRespP_GetChildnode> nodes = new ArrayList<CmdRespP_GetChildnode>();
        for (CmdRespP_GetChildnode node : childNodes) {
            if (node.getNodelat() == 0 || node.getNodelng() == 0 || TextUtils.isEmpty(node.getNodeaddr())) {
                continue;
            }
            nodes.add(node);
        }
        return nodes;
    }

    private void planWalkRoutes() {
        // Stage 0 sends a single query from the courier to my address.
        if (routeStage == 0) {
            RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(new LatLonPoint(orderInfo.courier_currlat, orderInfo.courier_currlng), new LatLonPoint(orderInfo.mylat, orderInfo.mylng));                // 从起点到终点全程规划步行路线
            RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(fromAndTo, 0);
            routeSearch.calculateWalkRouteAsyn(query);                                            // 异步步行路径规划查询
        } else {
            // Only the nodes that got a marker are routed.
            List<CmdRespP_GetChildnode> childNodes = routableNodes();
            //快递员-到-取件点
            if (childNodes.size() > 0) {
                RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(new LatLonPoint(orderInfo.courier_currlat, orderInfo.courier_currlng),
                        new LatLonPoint(childNodes.get(0).getNodelat(), childNodes.get(0).getNodelng()));
                RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(fromAndTo, 0);
                // Every query is asynchronous, and each result reaches onWalkRouteSearched on its
                // own, in whatever order they finish.
                routeSearch.calculateWalkRouteAsyn(query);
            } else {
                //快递员-到-收件点
                RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(new LatLonPoint(orderInfo.courier_currlat, orderInfo.courier_currlng),
                        new LatLonPoint(orderInfo.recvlat, orderInfo.recvlng));
                RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(fromAndTo, 0);
                routeSearch.calculateWalkRouteAsyn(query);
            }

            // Starts at 1 so each pass links node i - 1 to node i, and a single node produces no
            // leg here.
            for (int i = 1; i < childNodes.size(); i++) {
                //前一个取件点-到-后一个取件点
                RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(new LatLonPoint(childNodes.get(i - 1).getNodelat(), childNodes.get(i - 1).getNodelng()),
                        new LatLonPoint(childNodes.get(i).getNodelat(), childNodes.get(i).getNodelng()));
                RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(fromAndTo, 0);
                routeSearch.calculateWalkRouteAsyn(query);

            }

            // Skipped when there are no nodes, because the courier-to-receiving-point query above
            // already covers that case.
            if (childNodes.size() > 0) {
                //最后一个取件点-到-收件点
                RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(new LatLonPoint(childNodes.get(childNodes.size() - 1).getNodelat(), childNodes.get(childNodes.size() - 1).getNodelng()),
                        new LatLonPoint(orderInfo.recvlat, orderInfo.recvlng));
                RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(fromAndTo, 0);
                routeSearch.calculateWalkRouteAsyn(query);
            }
        }
    }

}
