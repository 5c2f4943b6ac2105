/*
 * Stand-in for com.amap.api.location.AMapLocationClient of the AMap location SDK (it needs the
 * device and the network; see README "Stand-ins"). It reports the newest position Android's
 * LocationManager holds (which Robolectric lets tests set), with the address parts of the
 * nearest stand-in place (StubPlaces), through the listener on the main thread: once, or every
 * interval until stopLocation. With no position the error code is 13, without the location
 * permission 12.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.StubPlaces;

import java.util.List;

public class AMapLocationClient {
	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private AMapLocationListener listener;
	private AMapLocationClientOption option = new AMapLocationClientOption();
	private boolean started;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			AMapLocation location = locate(context);
			if (option.isOnceLocation()) {
				started = false;
			} else {
				handler.postDelayed(this, option.getInterval());
			}
			if (listener != null) {
				listener.onLocationChanged(location);
			}
		}
	};

	public AMapLocationClient(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public void setLocationListener(AMapLocationListener listener) {
		this.listener = listener;
	}

	public void setLocationOption(AMapLocationClientOption option) {
		this.option = option;
	}

	public void startLocation() {
		handler.removeCallbacks(tick);
		started = true;
		handler.post(tick);
	}

	public void stopLocation() {
		started = false;
		handler.removeCallbacks(tick);
	}

	public boolean isStarted() {
		return started;
	}

	public void onDestroy() {
		stopLocation();
		listener = null;
	}

	/** The newest position LocationManager holds, as an AMapLocation. */
	static AMapLocation locate(Context context) {
		AMapLocation result = new AMapLocation("lbs");
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location best = null;
		try {
			List<String> providers = manager.getAllProviders();
			for (String provider : providers) {
				Location l = manager.getLastKnownLocation(provider);
				if (l != null && (best == null || l.getTime() > best.getTime())) {
					best = l;
				}
			}
		} catch (SecurityException e) {
			result.setError(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION, "缺少定位权限");
			return result;
		}
		if (best == null) {
			result.setError(AMapLocation.ERROR_CODE_FAILURE_NOENOUGHSATELLITES, "定位失败，没有可用的位置");
			return result;
		}
		result = new AMapLocation(best);
		result.setProvider("lbs");
		List<StubPlaces.Place> near = StubPlaces.nearest(best.getLatitude(), best.getLongitude(), StubPlaces.COVERED_METRES);
		if (!near.isEmpty()) {
			StubPlaces.Place p = near.get(0);
			result.setAddress(p.province, p.city, p.district, p.address, p.name, p.fullAddress());
		}
		return result;
	}
}
