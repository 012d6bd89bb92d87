package galvotia.yl.traffic.busmap.bike;

import android.util.Log;

import galvotia.yl.traffic.busmap.util.AppLogger;

/**
 * Runs queryParkingCounts off the UI thread. Message 112 is sent only when that returns true and updating
 * is still set.
 */
class ParkingUpdateThread extends Thread {
	final BikeLines lines;
	ParkingUpdateThread(BikeLines bikeLines) {
		super();
		lines = bikeLines;
	}

	public void run() {
		Boolean updataOrFalse = Boolean.valueOf(lines.queryParkingCounts());
		if (updataOrFalse) {
			// Checking updating avoids posting an update after updating has been switched off.
			if (lines.loader != null && lines.updating) {
				Log.i("CSN", "yes--------------------------------->");
				lines.loader.sendEmptyMessage(112);

			}
		} else {
			AppLogger.getInstance().info("updata_false");
		}
	}
}
