/*
 * Loads parking counts on a background thread and, on success, posts message 112 to the station
 * screen's mapLoader, but only while the handler exists and the updating flag is set.
 */
package galvotia.yl.traffic.busmap.bike;

import android.util.Log;

	class StationUpdateThread extends Thread {
		final BikeStation bikeStation;

		StationUpdateThread(BikeStation bs) {
			super();
			this.bikeStation = bs;
		}

		@Override
		public void run() {
			Boolean success;
			success = bikeStation.loadParkingCounts();
			if (success) {
				Log.i("CSN", "?");
				if (bikeStation.mapLoader != null && bikeStation.updating) {
					Log.i("CSN", "updata_success");
					bikeStation.mapLoader.sendEmptyMessage(112);
				}
			}else{
				Log.i("CSN", "updata_false");
			}
		}
	}
