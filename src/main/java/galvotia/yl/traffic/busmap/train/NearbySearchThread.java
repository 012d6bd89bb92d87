/*
 * Runs the fragment's nearby outlet request off the calling thread, logging any exception's text
 * rather than rethrowing it.
 */
package galvotia.yl.traffic.busmap.train;

import galvotia.yl.traffic.busmap.util.AppLogger;

class NearbySearchThread extends Thread {

	final TrainQueryFragment page;

	NearbySearchThread(TrainQueryFragment bus) {
		this.page = bus;
	}

	@Override
	public void run() {
		try {
			this.page.isLoading();
		} catch (Exception e) {
			AppLogger.getInstance().log(e.toString());
		}
	}
}
