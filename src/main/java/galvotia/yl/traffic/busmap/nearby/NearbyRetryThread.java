/*
 * Retries the bike-station load on a background thread; exceptions are not caught here.
 */
package galvotia.yl.traffic.busmap.nearby;

class NearbyRetryThread extends Thread {
   final NearbyBusBike nearbyBusBike;
   NearbyRetryThread(NearbyBusBike n){
	   super();
	   nearbyBusBike=n;
   }
	@Override
	public void run() {
		nearbyBusBike.loadBikeStations();				

	}
}
