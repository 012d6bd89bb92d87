/*
 * Sends a geocode request for the query's road and city, then posts message 120 to its mapLoader
 * handler.
 */
package galvotia.yl.traffic.busmap.nearbyroad;

class GeocodeTask implements Runnable {
	final NearbyRoadQuery query;
	GeocodeTask(NearbyRoadQuery query2) {
		query=query2;
	}

	@Override
	public void run() {
		query.search.geocode(query.roadName, query.cityName);
		query.mapLoader.sendEmptyMessage(120);
	}

}
