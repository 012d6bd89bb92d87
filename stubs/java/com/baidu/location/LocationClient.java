/*
 * Stand-in for the Baidu location SDK's client: on start() and requestLocation() it hands Android's own
 * newest last known fix (LocationManager, over all its providers) to the registered listeners on the
 * main looper; without a fix nothing is sent. There is no repeated scan.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public class LocationClient {
	/** The SDK's answer to requestLocation() before start(). */
	private static final int NOT_STARTED = 1;

	private final Context context;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final ArrayList<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private boolean started;

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	/**
	 * The option is ignored here, so a scan span never gives the repeated fixes the SDK sends.
	 */
	public void setLocOption(LocationClientOption option) {
	}

	public void start() {
		started = true;
		mainHandler.post(new Delivery());
	}

	public void stop() {
		started = false;
	}

	public int requestLocation() {
		if (!started) {
			return NOT_STARTED;
		}
		mainHandler.post(new Delivery());
		return 0;
	}

	private Location lastKnownFix() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location newest = null;
		for (String provider : manager.getAllProviders()) {
			Location fix = manager.getLastKnownLocation(provider);
			if (fix != null && (newest == null || fix.getTime() > newest.getTime())) {
				newest = fix;
			}
		}
		return newest;
	}

	private class Delivery implements Runnable {
		@Override
		public void run() {
			Location fix = started ? lastKnownFix() : null;
			if (fix == null) {
				return;
			}
			BDLocation location = new BDLocation(fix);
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
				listener.onReceiveLocation(location);
			}
		}
	}
}
