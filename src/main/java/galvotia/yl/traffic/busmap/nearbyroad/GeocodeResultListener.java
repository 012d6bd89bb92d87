/*
 * Turns a geocoding reply into a single map marker for the NearbyRoadQuery screen. Only address
 * results are handled, and every other search callback is empty. When the reply reports code 0
 * with non-null info, the map is centred on the returned point, all overlays are cleared, and one
 * item labelled with the query's road name is added and drawn. Any other reply shows a toast with
 * the error number. The listener reads and writes the query's mapView, cached icon, stationOverlay
 * and popup views, so those fields must be set up before a reply arrives.
 */
package galvotia.yl.traffic.busmap.nearbyroad;

import android.widget.Toast;

import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import galvotia.yl.traffic.busmap.R;
import galvotia.yl.traffic.busmap.overlay.ItemListOverlay;

class GeocodeResultListener implements MKSearchListener {
	final NearbyRoadQuery query;
	GeocodeResultListener(NearbyRoadQuery q) {
		query=q;
	}

	@Override
	public void onGetAddrResult(MKAddrInfo arg0, int arg1) {
		// Success needs both error code 0 and non-null info. A null info with code 0 still falls
		// through to the error toast and shows "0".
		if (arg1 == 0&&arg0!=null) {
			System.out.print("result:"+arg0);
		    GeoPoint p = arg0.geoPt;
		    query.mapView.getController().setCenter(p);
		    Double longitude=((double)p.getLongitudeE6())/1e6;
		    Double latitude=((double)p.getLatitudeE6())/1e6;
		    // Clearing first means each successful search leaves exactly one marker on the map,
		    // not an extra one per search.
		    query.mapView.getOverlays().clear();
			// The icon is loaded once and cached on the query. Its bounds must be set because a
			// Drawable with empty bounds draws nothing on the overlay.
			if(query.icon == null) {
				query.icon=query.getResources().getDrawable(R.drawable.icon_map_point_people);
				query.icon.setBounds(0, 0, query.icon.getIntrinsicWidth(), query.icon.getIntrinsicHeight());
			}
			// A fresh overlay is built for every reply, sharing the query's popup view and popup
			// overlay so that tapping the marker can open the popup.
			query.stationOverlay=new ItemListOverlay(query.icon, query.mapView, query.popupView, query.popupOverlay);
			GeoPoint point = new GeoPoint((int)(latitude * 1e6), (int)(longitude* 1e6));
			OverlayItem item = new OverlayItem(point, "搜索位置", query.roadName);
			query.stationOverlay.addItem(item);
			query.mapView.getOverlays().add(query.stationOverlay);
			// Without refresh the cleared and added overlays would not be redrawn.
			query.mapView.refresh();
		}else{
			String str = String.format("错误号：%d", arg1);
		    Toast.makeText(query, str, Toast.LENGTH_LONG).show();
		}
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

	@Override
	public void onGetPoiResult(MKPoiResult arg0, int arg1, int arg2) {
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
