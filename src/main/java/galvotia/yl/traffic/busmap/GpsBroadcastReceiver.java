/*
 * Receiver tied to a GpsService that first runs the base receiver's handling and then reacts to
 * two actions. FreshGPS re-registers the service's location listener on its best provider, and
 * EndGPS shuts the service down through onDestroy.
 */
package galvotia.yl.traffic.busmap;

import android.content.Context;
import android.content.Intent;

import java.util.List;

class GpsBroadcastReceiver extends MyBroadcastReceiver {
	final GpsService owner;
	private final List action;

	GpsBroadcastReceiver(GpsService gpsservice, Context context,
			List list, List arraylist) {
		super(context, list);
		this.owner = gpsservice;
		this.action = arraylist;
	}

	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		if (intent.getAction().equals("galvotia.yl.FreshGPS")
				&& this.owner.bestProvider != null
				&& this.owner.locationListener != null) {
			// Updates arrive at most every 5000 ms or after 60 m of movement. The request is
			// skipped while the provider or the listener is still null.
			this.owner.locationManager
					.requestLocationUpdates(
							this.owner.bestProvider, 5000L,
							60F,
							this.owner.locationListener);
		}
		if (intent.getAction().equals("galvotia.yl.EndGPS")) {
			this.owner.onDestroy();
		}
	}
}
