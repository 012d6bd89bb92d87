/*
 * Runs BikeView.isLoading on its own thread; the returned boolean is dropped and exceptions are
 * only logged.
 */
package galvotia.yl.traffic.busmap.bike;

import galvotia.yl.traffic.busmap.util.AppLogger;

class NearbyLoadThread extends Thread {
	final BikeView owner;
	NearbyLoadThread(BikeView bikeView) {
		super();
		owner = bikeView;
	}

	public void run() {
		try {
			owner.isLoading();
		} catch (Exception e) {
			AppLogger.getInstance().error(e.toString());
		}
	}
}
