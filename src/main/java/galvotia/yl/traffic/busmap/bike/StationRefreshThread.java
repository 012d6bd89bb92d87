/*
 * Calls the station screen's loadNearbyStations off the calling thread and discards any exception
 * it throws.
 */
package galvotia.yl.traffic.busmap.bike;

	class StationRefreshThread extends Thread {
		final BikeStation bikeStation;

		StationRefreshThread(BikeStation bs) {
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
