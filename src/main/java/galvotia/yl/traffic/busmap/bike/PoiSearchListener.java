/*
 * Receives Baidu map search callbacks for BikeSelect and acts only on POI results; every other
 * callback is empty. A result is copied into a new BikeStationDetail on the activity as parallel
 * name, address, longitude and latitude lists. The outcome goes through the activity's loader
 * handler: message 0 for success, message 1 for an error or an empty result.
 */
package galvotia.yl.traffic.busmap.bike;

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

import galvotia.yl.traffic.busmap.model.BikeStationDetail;
import galvotia.yl.traffic.busmap.util.AppLogger;

	/**
	 * 监听POI的检索结果
	 */
	class PoiSearchListener implements MKSearchListener {
		final BikeSelect bikeSelect;
	 
		PoiSearchListener(BikeSelect bikeSelect2) {
			bikeSelect = bikeSelect2;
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
        public void onGetPoiDetailSearchResult(int arg0, int arg1) {
        }

		/**
		 * POI的检索结果
		 */
		@Override
		public void onGetPoiResult(MKPoiResult res, int type, int error) {
			// A non-zero error code or a null result sends message 1 and leaves the activity's
			// previous station record untouched.
			if (error != 0 || res == null) {
				bikeSelect.loader.sendEmptyMessage(1);
				return;
			}
			int count = res.getCurrentNumPois();
			if(!(count > 0)){
				bikeSelect.loader.sendEmptyMessage(1);
				return;
			}
			// The record is replaced only once at least one POI exists, so on message 0 the
			// handler finds a fresh record whose size equals the length of the four lists filled
			// below.
			bikeSelect.station = new BikeStationDetail();
			bikeSelect.station.keyword = bikeSelect.bikeStation;
			bikeSelect.station.size = count;
			bikeSelect.station.names = new ArrayList<String>();
			bikeSelect.station.addresses = new ArrayList<String>();
			bikeSelect.station.longitudes = new ArrayList<Double>();
			bikeSelect.station.latitudes = new ArrayList<Double>();
			for (int i = 0; i < count; i++) {
				// getAllPoi() is read by index up to getCurrentNumPois(), so the list must hold at
				// least count entries.
				MKPoiInfo info = res.getAllPoi().get(i);
				String name = info.name;
				String address = info.address;
				int ePoiType = info.ePoiType;
				// The SDK gives coordinates as integers in millionths of a degree; dividing by 1e6
				// yields degrees, e.g. 120155070 becomes 120.15507.
				double longitude = info.pt.getLongitudeE6()/1e6;
				double latitude = info.pt.getLatitudeE6()/1e6;
				bikeSelect.station.names.add(name);
				bikeSelect.station.addresses.add(address);
				bikeSelect.station.longitudes.add(longitude);
				bikeSelect.station.latitudes.add(latitude);
				AppLogger.getInstance().log("name=" +name+" lon="+longitude+" lat="+latitude);
				AppLogger.getInstance().log("ePoiType=" +ePoiType+" lat="+address);
			}
			bikeSelect.loader.sendEmptyMessage(0);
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
