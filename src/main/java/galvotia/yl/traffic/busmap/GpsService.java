/*
 * Starting the service first registers a receiver for the FreshGPS and EndGPS actions. Android's
 * default onStartCommand then calls onStart, which either broadcasts OpenGps when GPS is off or
 * subscribes to the best enabled provider. Each fix is written to AppConfig.gpsLat/gpsLon and
 * announced with updateGps, and the listener then unsubscribes. onDestroy removes any pending
 * subscription and unregisters the receiver.
 */
package galvotia.yl.traffic.busmap;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;

import galvotia.yl.traffic.busmap.util.AppConfig;
import galvotia.yl.traffic.busmap.util.AppLogger;

/**
 * Gets location fixes from the best enabled provider, one per request, and publishes them through AppConfig.
 */
public class GpsService extends Service {

	LocationManager locationManager;
	String bestProvider;

	GpsLocationListener locationListener;
	/**
	 * Declared as MyBroadcastReceiver; registerGpsReceiver assigns a GpsBroadcastReceiver.
	 */
	private MyBroadcastReceiver gpsReceiver; // 广播接收器

	@Override
	public IBinder onBind(Intent intent) {
		AppLogger.getInstance().log("GpsService -> onBind");
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// Fine accuracy at low power, with cost allowed and no altitude or bearing, guides
		// getBestProvider below.
		Criteria c = new Criteria();
		c.setAccuracy(Criteria.ACCURACY_FINE);
		c.setAltitudeRequired(false);
		c.setBearingRequired(false);
		c.setCostAllowed(true);
		c.setPowerRequirement(Criteria.POWER_LOW);
		locationManager = (LocationManager) this
				.getSystemService(Context.LOCATION_SERVICE);
		// With GPS off, only the OpenGps broadcast goes out and no listener is created, so
		// locationListener stays null.
		if (isGpsEnabled(this) == false) {
			this.sendBroadcast(new Intent("galvotia.yl.OpenGps"));
		} else {
			// enabledOnly=true limits the choice to enabled providers, so the result can be a
			// provider other than GPS.
			bestProvider = locationManager.getBestProvider(c, true);
			locationListener = new GpsLocationListener();
			// Updates are throttled to at least 5000 ms and 60 m apart.
			locationManager.requestLocationUpdates(bestProvider, 5000l, 60.f,
					locationListener);
		}
	}

	/**
	 * A null location is ignored. The broadcast is sent after AppConfig is written, so receivers
	 * see the new values.
	 */
	private void updateLocation(Location location) { // 更新定位记录
		if (location != null) {
			AppConfig.gpsLat = location.getLatitude();
			AppConfig.gpsLon = location.getLongitude();
			this.sendBroadcast(new Intent("galvotia.yl.updateGps")); // 发广播
		}
	}

	/**
	 * Checks only GPS_PROVIDER, not any other provider.
	 */
	public static final boolean isGpsEnabled(Context context) {    //判断状態
		LocationManager locationManager = ((LocationManager) context.
				getSystemService(Context.LOCATION_SERVICE));
		return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	/**
	 * 注册广播接收器
	 */
	private void registerGpsReceiver() {
		List<String> actions = new ArrayList<String>();
		actions.add("galvotia.yl.FreshGPS");
		actions.add("galvotia.yl.EndGPS");
		// Each start command builds a new receiver and overwrites this field, and onDestroy
		// unregisters the one it holds.
		gpsReceiver = new GpsBroadcastReceiver(this, this, actions, actions);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Registered before super, because the default onStartCommand calls onStart, which may
		// begin location requests.
		this.registerGpsReceiver();
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Null when GPS was off at start, so there is nothing to remove.
		if (locationListener != null)
			locationManager.removeUpdates(locationListener);
		// Unregistering throws if the receiver is not registered; that exception is swallowed so
		// teardown continues.
		try {
			this.unregisterReceiver(gpsReceiver);
		} catch (Exception e) {
		}
		this.stopSelf();
	}

	class GpsLocationListener implements LocationListener {

		private GpsLocationListener() {
		}

		@Override
		public void onLocationChanged(Location location) {
			updateLocation(location);
			// Unsubscribes after each fix; the receivers that check it ask for the next with FreshGPS.
			locationManager.removeUpdates(this);
		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	}
}
