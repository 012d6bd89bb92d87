/*
 * Receives map search callbacks for a BusSelectHomeAddress owner and handles only POI results. It
 * copies each result's name, address and coordinates into the owner's searchResult as parallel
 * lists, then posts 0 to the owner's loader, or 1 on an error or an empty result. Every other
 * callback is empty.
 */
package galvotia.yl.traffic.busmap.bus;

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

import java.util.ArrayList;

import galvotia.yl.traffic.busmap.model.PoiData;

class PoiSearchListener implements MKSearchListener {
    /**
     * Writes directly to the owner's searchResult and loader fields, so loader must already exist
     * when a search reports back.
     */
    final BusSelectHomeAddress owner;
	
	PoiSearchListener(BusSelectHomeAddress owner) {
		this.owner = owner;
	}

	@Override
	public void onGetAddrResult(MKAddrInfo arg0, int arg1) {
	}

	@Override
	public void onGetBusDetailResult(MKBusLineResult arg0, int arg1) {
	}

	@Override
	public void onGetDrivingRouteResult(MKDrivingRouteResult arg0, int arg1) {
	}

	@Override
	public void onGetPoiResult(MKPoiResult result, int type, int iError) {
		// A nonzero error code or a null result posts 1, the same code as an empty result.
		if (iError != 0 || result == null) {
			owner.loader.sendEmptyMessage(1);
		} else {
			int count = result.getCurrentNumPois();	// 搜索消息条数
			if (count > 0) {
				// A new PoiData replaces any earlier result, so two searches never mix. count
				// equals the size of each of the four lists filled below.
				owner.searchResult = new PoiData();
				owner.searchResult.count = count;
				owner.searchResult.names = new ArrayList<String>();
				owner.searchResult.addresses = new ArrayList<String>();
				owner.searchResult.longitudes = new ArrayList<Double>();
				owner.searchResult.latitudes = new ArrayList<Double>();
				
				for (int i = 0; i < count; i++) {
					MKPoiInfo item = result.getAllPoi().get(i);
					String name = item.name;
					String address = item.address;
					// Coordinates arrive as integers in millionths of a degree, so dividing by 1E6
					// gives degrees; for example, 31230416 becomes 31.230416.
					double longitude = item.pt.getLongitudeE6() / 1E6;
					double latitude = item.pt.getLatitudeE6() / 1E6;
					owner.searchResult.names.add(name);
					owner.searchResult.addresses.add(address);
					owner.searchResult.longitudes.add(longitude);
					owner.searchResult.latitudes.add(latitude);
				}
				
				owner.loader.sendEmptyMessage(0);
			} else {
				owner.loader.sendEmptyMessage(1);
			}
		}
	}

	@Override
	public void onGetPoiDetailSearchResult(int arg0, int arg1) {
	}

	@Override
	public void onGetShareUrlResult(MKShareUrlResult arg0, int arg1, int arg2) {
	}

	@Override
	public void onGetSuggestionResult(MKSuggestionResult arg0, int arg1) {
	}

	@Override
	public void onGetTransitRouteResult(MKTransitRouteResult arg0, int arg1) {
	}

	@Override
	public void onGetWalkingRouteResult(MKWalkingRouteResult arg0, int arg1) {
	}

}
