/*
 * Background thread that calls its owning FlipperPageView's isLoading method and logs, rather than
 * rethrows, any exception that call raises.
 */
package galvotia.yl.traffic.busmap;

import galvotia.yl.traffic.busmap.util.AppLogger;

class BusMapWorker extends Thread {
	final FlipperPageView owner;

	BusMapWorker(FlipperPageView myflipperpageview) {
		super();
		this.owner = myflipperpageview;
	}

	public void run() {
		try {
			this.owner.isLoading();

			return;
		}
		catch (Exception localException) {
			AppLogger.getInstance().error(localException.toString());
		}
	}
}
