/*
 * Reloads bike stations off the main thread; exceptions are not caught here.
 */
package galvotia.yl.traffic.busmap.nearby;

class NearbyRefreshThread extends Thread {
    final NearbyBusBike nearbyBusBike;
    NearbyRefreshThread(NearbyBusBike n){
    	super();
    	nearbyBusBike=n;
    }
	@Override
	public void run() {
		nearbyBusBike.loadBikeStations();
	}
}
