/*
 * Search listener for a LocationService in which only the reverse-geocoding callback does any
 * work; every other result callback is empty. On an address result it timestamps the fix and
 * stores longitude, latitude, the full address and a composed street address in static AppConfig
 * fields. It then logs them and broadcasts updateAddress, so other components know to reread those
 * fields.
 */
package galvotia.yl.traffic.busmap;

import android.content.Intent;

import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;

import galvotia.yl.traffic.busmap.util.AppConfig;
import galvotia.yl.traffic.busmap.util.AppLogger;

class LocationSearchListener implements MKSearchListener {
	final LocationService owner;

	LocationSearchListener(LocationService locationservice){
		this.owner = locationservice;
	}

	public void onGetAddrResult(MKAddrInfo mkaddrinfo,int errcode) {
		// A null result is only logged, and the address fields keep their previous values.
		if(mkaddrinfo == null) {
			AppLogger.getInstance().info("获取地址为NULL");
			return;
		}
		else {
			AppConfig.addressTime = System.currentTimeMillis();
			// Coordinates arrive as integer micro-degrees, and dividing by 1E6 gives degrees; for
			// example, 120155000 becomes 120.155.
			AppConfig.addressLon = mkaddrinfo.geoPt.getLongitudeE6()/1E6;
			AppConfig.addressLat =  mkaddrinfo.geoPt.getLatitudeE6()/1E6;
			AppConfig.address = mkaddrinfo.strAddr;
			// The street address starts from the district. Street and then street number are
			// appended only when each is non-null, non-empty and not the literal text "null", so a
			// missing part adds nothing.
			AppConfig.streetAddress= mkaddrinfo.addressComponents.district;
			if(mkaddrinfo.addressComponents.street!= null && !mkaddrinfo.addressComponents.street.equals("") && !mkaddrinfo.addressComponents.street.equals("null") ){
				AppConfig.streetAddress+=mkaddrinfo.addressComponents.street;
			}
			
			if(mkaddrinfo.addressComponents.streetNumber!= null && !mkaddrinfo.addressComponents.streetNumber.equals("") && !mkaddrinfo.addressComponents.streetNumber.equals("null") ){
				AppConfig.streetAddress+=mkaddrinfo.addressComponents.streetNumber;
			}
			
			
			System.out.println(AppConfig.addressTime+"|"+AppConfig.addressLon+"|"+AppConfig.addressLat);
			AppLogger.getInstance().info(AppConfig.address+"|"+AppConfig.streetAddress);
			
			// The broadcast is sent only after every field above is written, so receivers reading
			// on this action see the whole new set.
			owner.sendBroadcast(new Intent("galvotia.yl.updateAddress"));
		}
	}


	public void onGetBusDetailResult(MKBusLineResult mkbuslineresult,int errcode) {
	}


	public void onGetDrivingRouteResult(MKDrivingRouteResult mkdrivingrouteresult,int errcode) {
	}



	public void onGetPoiDetailSearchResult(int type,int error) {
	}

	public void onGetPoiResult(MKPoiResult mkpoiresult,int type,int error) {	
	}

	public void onGetShareUrlResult(MKShareUrlResult mkshareurlresult,int type,int error) {
	}


	public void onGetSuggestionResult(MKSuggestionResult mksuggestionresult,int errcode) {
	}


	public void onGetTransitRouteResult(MKTransitRouteResult mktransitrouteresult,int errcode) {
	}

	public void onGetWalkingRouteResult(MKWalkingRouteResult mkwalkingrouteresult,int endTag) {
	}

}
