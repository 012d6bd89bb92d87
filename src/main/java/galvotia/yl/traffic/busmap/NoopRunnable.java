/*
 * Runnable bound to a LocationService whose run method does nothing.
 */
package galvotia.yl.traffic.busmap;

class NoopRunnable implements Runnable {
	final LocationService owner;
	NoopRunnable(LocationService locationservice) {
		this.owner = locationservice;
	}

	public void run() {
	}
}
