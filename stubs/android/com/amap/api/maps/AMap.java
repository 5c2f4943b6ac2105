/*
 * Stand-in for com.amap.api.maps.AMap of the AMap 3D map SDK (a native GL renderer that can't run
 * here; see README "Stand-ins"). It keeps the camera, markers, lines and the user's position for
 * MapView/TextureMapView, draws them plainly (no map tiles), pans on drag, reports taps on
 * markers and camera changes (on the main thread, after the change), and runs the app's
 * LocationSource for the my-location layer.
 */
package com.amap.api.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the camera, markers, lines and the user's position, draws them on a canvas and posts at
 * most one camera report at a time, which calls onCameraChange and then onCameraChangeFinish back
 * to back, unlike the SDK, which calls onCameraChange while the camera is still moving. Touches
 * only pan and tap here: a pinch does not zoom even with zoom gestures on. The info window adapter
 * is stored but never asked for a window, unlike the SDK, which uses it when it shows a marker's
 * info window.
 */
public class AMap {
	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);

		void onCameraChangeFinish(CameraPosition position);
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	/** The SDK's first camera: Beijing at zoom 10. */
	private CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10, 0, 0);
	private final View view;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<Marker> markers = new ArrayList<Marker>();
	private final List<Polyline> polylines = new ArrayList<Polyline>();
	private final UiSettings uiSettings = new UiSettings();
	private final Projection projection = new Projection(this);
	private LocationSource locationSource;
	private boolean myLocationEnabled;
	private MyLocationStyle myLocationStyle = new MyLocationStyle();
	private Location myLocation;
	private OnMarkerClickListener markerClickListener;
	private OnCameraChangeListener cameraChangeListener;
	private InfoWindowAdapter infoWindowAdapter;
	private boolean cameraReportPending;
	private float downX;
	private float downY;
	private float lastX;
	private float lastY;
	private boolean dragged;

	private final LocationSource.OnLocationChangedListener myLocationListener = new LocationSource.OnLocationChangedListener() {
		@Override
		public void onLocationChanged(Location location) {
			if (!myLocationEnabled || location == null) {
				return;
			}
			boolean first = myLocation == null;
			myLocation = location;
			view.invalidate();
			// Like the SDK's default locate mode: the first fix also centres the map on it.
			if (first) {
				moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(location.getLatitude(), location.getLongitude())));
			}
		}
	};

	private final Runnable cameraReport = new Runnable() {
		@Override
		public void run() {
			cameraReportPending = false;
			if (cameraChangeListener != null) {
				cameraChangeListener.onCameraChange(camera);
				cameraChangeListener.onCameraChangeFinish(camera);
			}
		}
	};

	AMap(View view) {
		this.view = view;
	}

	int width() {
		return view.getWidth() > 0 ? view.getWidth() : view.getResources().getDisplayMetrics().widthPixels;
	}

	int height() {
		return view.getHeight() > 0 ? view.getHeight() : view.getResources().getDisplayMetrics().heightPixels;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public Projection getProjection() {
		return projection;
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	private void setCamera(CameraPosition next) {
		if (next.equals(camera)) {
			return;
		}
		camera = next;
		view.invalidate();
		if (!cameraReportPending) {
			cameraReportPending = true;
			handler.post(cameraReport);
		}
	}

	public void moveCamera(CameraUpdate update) {
		setCamera(update.apply(this));
	}

	/** Moves at once: there is no animation to watch here. */
	public void animateCamera(CameraUpdate update) {
		setCamera(update.apply(this));
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		cameraChangeListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options, markers, view);
		markers.add(marker);
		view.invalidate();
		return marker;
	}

	public Polyline addPolyline(PolylineOptions options) {
		Polyline line = new Polyline(options, polylines, view);
		polylines.add(line);
		view.invalidate();
		return line;
	}

	/** The markers whose position is inside the view. */
	public List<Marker> getMapScreenMarkers() {
		List<Marker> list = new ArrayList<Marker>();
		for (Marker m : markers) {
			Point p = projection.toScreenLocation(m.getPosition());
			if (p.x >= 0 && p.y >= 0 && p.x <= width() && p.y <= height()) {
				list.add(m);
			}
		}
		return list;
	}

	/** Takes all markers and lines off the map; the my-location layer stays. */
	public void clear() {
		markers.clear();
		polylines.clear();
		view.invalidate();
	}

	public void setLocationSource(LocationSource source) {
		if (myLocationEnabled && locationSource != null) {
			locationSource.deactivate();
		}
		locationSource = source;
		if (myLocationEnabled && source != null) {
			source.activate(myLocationListener);
		}
	}

	/** Turning it on activates the LocationSource, turning it off deactivates it. */
	public void setMyLocationEnabled(boolean enabled) {
		if (enabled == myLocationEnabled) {
			return;
		}
		myLocationEnabled = enabled;
		if (!enabled) {
			myLocation = null;
			view.invalidate();
		}
		if (locationSource != null) {
			if (enabled) {
				locationSource.activate(myLocationListener);
			} else {
				locationSource.deactivate();
			}
		}
	}

	public boolean isMyLocationEnabled() {
		return myLocationEnabled;
	}

	public Location getMyLocation() {
		return myLocation;
	}

	public void setMyLocationStyle(MyLocationStyle style) {
		myLocationStyle = style;
		view.invalidate();
	}

	void onDestroy() {
		setMyLocationEnabled(false);
		handler.removeCallbacks(cameraReport);
		cameraReportPending = false;
	}

	void draw(Canvas canvas) {
		canvas.drawColor(0xfff2efe9);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		for (Polyline line : polylines) {
			Path path = new Path();
			for (int i = 0; i < line.getPoints().size(); i++) {
				Point p = projection.toScreenLocation(line.getPoints().get(i));
				if (i == 0) {
					path.moveTo(p.x, p.y);
				} else {
					path.lineTo(p.x, p.y);
				}
			}
			paint.setColor(line.getColor());
			paint.setStrokeWidth(line.getWidth());
			canvas.drawPath(path, paint);
		}
		if (myLocation != null) {
			Point p = projection.toScreenLocation(new LatLng(myLocation.getLatitude(), myLocation.getLongitude()));
			Bitmap icon = myLocationStyle.getMyLocationIcon() == null ? null
					: myLocationStyle.getMyLocationIcon().getBitmap(view.getContext());
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(myLocationStyle.getRadiusFillColor());
			canvas.drawCircle(p.x, p.y, 40, paint);
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(myLocationStyle.getStrokeColor());
			paint.setStrokeWidth(myLocationStyle.getStrokeWidth());
			canvas.drawCircle(p.x, p.y, 40, paint);
			if (icon != null) {
				canvas.drawBitmap(icon, p.x - icon.getWidth() / 2f, p.y - icon.getHeight() / 2f, null);
			}
		}
		for (Marker m : markers) {
			Bitmap icon = icon(m);
			Point p = projection.toScreenLocation(m.getPosition());
			canvas.drawBitmap(icon, p.x - icon.getWidth() * m.getAnchorU(), p.y - icon.getHeight() * m.getAnchorV(), null);
		}
	}

	private Bitmap icon(Marker m) {
		BitmapDescriptor d = m.getIcon() != null ? m.getIcon() : BitmapDescriptorFactory.defaultMarker();
		Bitmap b = d.getBitmap(view.getContext());
		return b != null ? b : BitmapDescriptorFactory.defaultMarker().getBitmap(view.getContext());
	}

	/** A drag pans the map; a tap on a marker goes to the marker click listener. */
	boolean onTouch(MotionEvent e) {
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = e.getX();
			downY = lastY = e.getY();
			dragged = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(e.getX() - downX) + Math.abs(e.getY() - downY) > 16) {
				dragged = true;
			}
			if (dragged && uiSettings.isScrollGesturesEnabled()) {
				Point centre = new Point((int) (width() / 2 - (e.getX() - lastX)), (int) (height() / 2 - (e.getY() - lastY)));
				moveCamera(CameraUpdateFactory.changeLatLng(projection.fromScreenLocation(centre)));
			}
			lastX = e.getX();
			lastY = e.getY();
			return true;
		case MotionEvent.ACTION_UP:
			if (!dragged && markerClickListener != null) {
				for (int i = markers.size() - 1; i >= 0; i--) {
					Marker m = markers.get(i);
					Bitmap icon = icon(m);
					Point p = projection.toScreenLocation(m.getPosition());
					float left = p.x - icon.getWidth() * m.getAnchorU();
					float top = p.y - icon.getHeight() * m.getAnchorV();
					if (e.getX() >= left && e.getX() <= left + icon.getWidth() && e.getY() >= top && e.getY() <= top + icon.getHeight()) {
						// The listener's return value is ignored here, so returning false neither
						// shows an info window nor moves the camera, unlike the SDK, where false
						// lets that default behaviour run.
						markerClickListener.onMarkerClick(m);
						break;
					}
				}
			}
			return true;
		default:
			return true;
		}
	}
}
