/*
 * Starts a point-of-interest search for the select screen's onsaleName within AppConfig.cityName;
 * the results arrive through search callbacks rather than being returned here.
 */
package galvotia.yl.traffic.busmap.train;

import galvotia.yl.traffic.busmap.util.AppConfig;

class PoiSearchRunnable implements Runnable {
	
	final TrainOnsaleSelect select;

	PoiSearchRunnable(TrainOnsaleSelect select) {
		this.select = select;
	}
	
	@Override
	public void run() {
		select.searcher.poiSearchInCity(AppConfig.cityName, select.onsaleName);
	}
}
