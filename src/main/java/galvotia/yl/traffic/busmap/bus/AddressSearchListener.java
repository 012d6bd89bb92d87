/*
 * Receives the results of Baidu map searches started for a BusSelectHome screen and writes them
 * back into that screen's map, fields and views. Only the address lookup callback does any work;
 * the other callbacks are empty bodies that MKSearchListener requires. A successful lookup moves
 * the map to the found point, stores the address text on the screen and shows it in the popup
 * label.
 */
package galvotia.yl.traffic.busmap.bus;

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

class AddressSearchListener implements MKSearchListener {
	
	/**
	 * The screen whose map view, address field and info label onGetAddrResult writes to.
	 */
	final BusSelectHome homeActivity;

	AddressSearchListener(BusSelectHome bhs) {
		homeActivity = bhs;
	}
	

	@Override
	public void onGetPoiResult(MKPoiResult arg0, int arg1, int arg2) {
	}

	@Override
	public void onGetTransitRouteResult(MKTransitRouteResult arg0, int arg1) {
	}

	@Override
	public void onGetDrivingRouteResult(MKDrivingRouteResult arg0, int arg1) {
	}

	@Override
	public void onGetWalkingRouteResult(MKWalkingRouteResult arg0, int arg1) {
	}

	//通过地图上的点搜索地址，结果显示在弹出的气泡中
	@Override
	public void onGetAddrResult(MKAddrInfo arg0, int arg1) {
		// Any nonzero code counts as an error. It is only logged, so the map position, the address
		// and the label keep their previous values.
		if (arg1 != 0)
		{
			String str = String.format("错误号：%d", arg1);
			AppLogger.getInstance().debug("error num-->"+str);
			return;
		}
		//移动地图到这个坐标点处
		homeActivity.mapView.getController().animateTo(arg0.geoPt);//arg0.geoPt地址在地图上的点的坐标
		
		// The address is stored on the screen before the label is filled, so the field and the
		// popup text always hold the same string.
		homeActivity.address = arg0.strAddr;
		AppLogger.getInstance().debug("strinfo-->"+homeActivity.address);
		//显示该点的地址，弹出的气泡框
		homeActivity.infoView.setText(homeActivity.address);
		
	}

	@Override
	public void onGetBusDetailResult(MKBusLineResult arg0, int arg1) {
	}

	@Override
	public void onGetSuggestionResult(MKSuggestionResult arg0, int arg1) {
	}

	@Override
	public void onGetPoiDetailSearchResult(int arg0, int arg1) {
	}

	@Override
	public void onGetShareUrlResult(MKShareUrlResult arg0, int arg1, int arg2) {
	}

}
