/*
 * Runs BikeStation.loadNearbyStations on its own thread; an exception ends the thread quietly and
 * nothing is reported.
 */
package galvotia.yl.traffic.busmap.bike;

	class StationReloadThread extends Thread {
		final BikeStation bikeStation;

		StationReloadThread(BikeStation bs) {
			super();
			this.bikeStation = bs;
		}

		@Override
		public void run() {
			try {
				bikeStation.loadNearbyStations();
			} catch (Exception e) {
			}
		}
	}
