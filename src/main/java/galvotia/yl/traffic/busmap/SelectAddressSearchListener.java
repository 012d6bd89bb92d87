/*
 * Handles reverse-geocoding results for the address picker, and onGetAddrResult is the only
 * callback with a body. On success it pans the map to the returned point, stores the address text
 * in activity.address and shows it in infoView; that stored text is what the confirm and popup
 * listeners later save. On error it only logs, and the previous address stays in place.
 */
package galvotia.yl.traffic.busmap;

import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;

import galvotia.yl.traffic.busmap.util.AppLogger;

class SelectAddressSearchListener implements MKSearchListener {

	final BMapSelectAddressActivity activity;

	SelectAddressSearchListener(BMapSelectAddressActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onGetAddrResult(MKAddrInfo info, int error) {
		if (error != 0) {
			// An error of 4, for example, puts the number 4 into the logged message.
			String str = String.format("错误号：%d", error);
			AppLogger.getInstance().log("error num-->" + str);

		} else {
			// info is used only on this path, where error 0 is taken to mean a non-null result.
			activity.mapView.getController().animateTo(info.geoPt);
			activity.address = info.strAddr;
			AppLogger.getInstance().log("strinfo-->" + activity.address);

			activity.infoView.setText(activity.address);
		}
	}

	@Override
	public void onGetBusDetailResult(MKBusLineResult result, int error) {
	}

	@Override
	public void onGetDrivingRouteResult(MKDrivingRouteResult result, int error) {
	}

	@Override
	public void onGetPoiDetailSearchResult(int type, int error) {
	}

	@Override
	public void onGetPoiResult(MKPoiResult result, int type, int error) {
	}

	@Override
	public void onGetShareUrlResult(MKShareUrlResult result, int type, int error) {
	}

	@Override
	public void onGetSuggestionResult(MKSuggestionResult result, int error) {
	}

	@Override
	public void onGetTransitRouteResult(MKTransitRouteResult result, int error) {
	}

	@Override
	public void onGetWalkingRouteResult(MKWalkingRouteResult result, int error) {
	}
}
