/*
 * Handles asynchronous results from the map search library, but acts only on point-of-interest
 * results. Each returned point becomes a BusDetail, which is appended to the shared results list
 * of the TrainOnsaleSelect screen. That screen's mapLoader handler is then sent message 0 when at
 * least one point was added, or 1 when the search failed or found nothing. Every other search
 * callback has an empty body.
 */
package galvotia.yl.traffic.busmap.train;

import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiInfo;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;

import galvotia.yl.traffic.busmap.model.BusDetail;

class PoiSearchListener implements MKSearchListener {
	
	final TrainOnsaleSelect select;

	PoiSearchListener(TrainOnsaleSelect select) {
		this.select = select;
	}
	
	@Override
	public void onGetPoiResult(MKPoiResult result, int type, int iError) {
		if(iError == 0 && result != null ){
			// resultCount is stored on the shared select object and is also the loop bound, so it
			// equals the number of points this call appends.
			select.resultCount = result.getCurrentNumPois();
			if (select.resultCount > 0) {
				for(int i = 0; i < select.resultCount; i++){
					MKPoiInfo poiInfo = result.getAllPoi().get(i);
					String name = poiInfo.name;
					String address = poiInfo.address;
					// Coordinates arrive as integer micro-degrees, so dividing by 1e6 gives
					// degrees; for example, 116397128 becomes 116.397128.
					double lon = (double)poiInfo.pt.getLongitudeE6()/1e6;
					double lat = (double)poiInfo.pt.getLatitudeE6()/1e6;
					BusDetail busDetail = new BusDetail();
					// The BusDetail fields are reused here: the place name goes into direction and
					// the address into lineName. StationItemClickListener later reads
					// getDirection() back as the station name.
					busDetail.setDirection(name);
					busDetail.setLatitude(lat);
					busDetail.setLongitude(lon);
					busDetail.setLineName(address);
					select.results.add(busDetail);	
				}
				// Message 0 is sent only after every point has been appended, so the handler sees
				// the complete list.
				select.mapLoader.sendEmptyMessage(0);
			} else {
				select.mapLoader.sendEmptyMessage(1);
			}
		} else {
			// A non-zero error code or a null result is reported with the same message 1 as an
			// empty result.
			select.mapLoader.sendEmptyMessage(1);
		}	
	}
	
	@Override
	public void onGetWalkingRouteResult(MKWalkingRouteResult result, int iError) {}

	@Override
	public void onGetTransitRouteResult(MKTransitRouteResult result, int iError) {}

	@Override
	public void onGetSuggestionResult(MKSuggestionResult result, int iError) {}

	@Override
	public void onGetPoiDetailSearchResult(int type, int iError) {}

	@Override
	public void onGetDrivingRouteResult(MKDrivingRouteResult result, int iError) {}

	@Override
	public void onGetBusDetailResult(MKBusLineResult result, int iError) {}

	@Override
	public void onGetAddrResult(MKAddrInfo result, int iError) {}

	@Override
	public void onGetShareUrlResult(MKShareUrlResult result, int type,
			int error) {}

}
