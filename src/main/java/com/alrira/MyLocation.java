/*
 * Requests updates from whichever of the GPS and network providers are enabled, and reports at
 * most one location to a LocationResult. It reports the first update, or the newer last known fix
 * when the 20-second timeout fires first. deliver is the single exit: it sets a flag that drops
 * every later call, then cancels the timeout and the updates.
 */
package com.alrira;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * One-shot location request: the first fix from the enabled providers, or the
 * last known location (possibly null) when none comes within the timeout.
 */
public class MyLocation {
	/**
	 * 20 000 ms, i.e. 20 seconds, before falling back to the last known location.
	 */
	private static final long TIMEOUT_MS = 20000;

	private LocationManager lm;
	private LocationResult locationResult;
	/**
	 * done is never reset, so an instance serves a single request.
	 */
	private boolean gpsEnabled, networkEnabled, done;
	private final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * @return false when no location provider is enabled
	 */
	public boolean getLocation(Context context, LocationResult result) {
		locationResult = result;
		lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		gpsEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
		networkEnabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		// Returns without registering anything, so the callback is never called.
		if (!gpsEnabled && !networkEnabled) {
			return false;
		}
		if (gpsEnabled) {
			lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, listener, Looper.getMainLooper());
		}
		if (networkEnabled) {
			lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, listener, Looper.getMainLooper());
		}
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				deliver(lastKnownLocation());
			}
		}, TIMEOUT_MS);
		return true;
	}

	private final LocationListener listener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			deliver(location);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	private Location lastKnownLocation() {
		Location gps = null, net = null;
		if (gpsEnabled) {
			gps = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		}
		if (networkEnabled) {
			net = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
		if (gps != null && net != null) {
			// The newer fix by time wins, and equal times favour GPS. With only one fix that one
			// is used; with none the result is null.
			return gps.getTime() >= net.getTime() ? gps : net;
		}
		return gps != null ? gps : net;
	}

	private void deliver(Location location) {
		// Drops later arrivals, such as a second provider's update or the timeout after a fix.
		if (done) {
			return;
		}
		done = true;
		// Passing null removes every pending callback, which is the timeout posted in getLocation.
		handler.removeCallbacksAndMessages(null);
		lm.removeUpdates(listener);
		locationResult.gotLocation(location);
	}

	public static abstract class LocationResult {
		public abstract void gotLocation(Location location);
	}
}
