/*
 * Search callback for the destination selector, in which only the POI search result is handled. A
 * successful result is copied into a new PoiData on BusSelectEnd as parallel lists, one entry per
 * POI, with the selector's current endName as keyword. The selector's loader Handler then gets
 * message 0. An error, a null result or zero POIs sends message 1 instead.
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
import galvotia.yl.traffic.busmap.util.AppLogger;

class PoiSearchListener3 implements MKSearchListener {
    final BusSelectEnd selectEnd;

    PoiSearchListener3(BusSelectEnd selectEnd) {
        this.selectEnd = selectEnd;
    }

    @Override
    public void onGetPoiResult(MKPoiResult result, int type, int error) {
        // A nonzero error code or a null result counts as failure before any field is read.
        if (error != 0 || result == null) {
            this.selectEnd.loader.sendEmptyMessage(1);
            return;
        }
        // Only the current page's POI count is used, and the loop indexes getAllPoi with it, so
        // that list must hold at least this many entries.
        int poiCount = result.getCurrentNumPois();
        if (poiCount > 0) {
            int i;
            // searchResults is replaced, not appended to, so each successful search discards the
            // previous list.
            this.selectEnd.searchResults = new PoiData();
            this.selectEnd.searchResults.keyword = this.selectEnd.endName;
            this.selectEnd.searchResults.count = poiCount;
            this.selectEnd.searchResults.names = new ArrayList();
            this.selectEnd.searchResults.addresses = new ArrayList();
            this.selectEnd.searchResults.longitudes = new ArrayList();
            this.selectEnd.searchResults.latitudes = new ArrayList();
            this.selectEnd.searchResults.types = new ArrayList();
            for (i = 0; i < poiCount; i++) {
                MKPoiInfo info = (MKPoiInfo) result.getAllPoi().get(i);
                String name = info.name;
                String address = info.address;
                int ePoiType = info.ePoiType;
                // Coordinates arrive as integer microdegrees, and dividing by 1e6 gives degrees,
                // e.g. 116397128 becomes 116.397128.
                double lon = ((double) info.pt.getLongitudeE6()) / 1000000.0d;
                double lat = ((double) info.pt.getLatitudeE6()) / 1000000.0d;
                this.selectEnd.searchResults.names.add(name);
                this.selectEnd.searchResults.addresses.add(address);
                this.selectEnd.searchResults.longitudes.add(Double.valueOf(lon));
                this.selectEnd.searchResults.latitudes.add(Double.valueOf(lat));
                this.selectEnd.searchResults.types.add(Integer.valueOf(ePoiType));
                AppLogger.getInstance().debug("name=" + name + " lon=" + lon + " lat=" + lat);
                AppLogger.getInstance().debug("ePoiType=" + ePoiType + " lat=" + address);
            }
            // Message 0 is sent only after every list is filled, so the handler sees complete
            // data.
            this.selectEnd.loader.sendEmptyMessage(0);
            return;
        }
        this.selectEnd.loader.sendEmptyMessage(1);
    }

    /**
     * The remaining callbacks are required by the interface and ignore their results.
     */
    @Override
    public void onGetTransitRouteResult(MKTransitRouteResult result, int error) {
    }

    @Override
    public void onGetAddrResult(MKAddrInfo info, int error) {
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
    public void onGetShareUrlResult(MKShareUrlResult result, int type, int error) {
    }

    @Override
    public void onGetSuggestionResult(MKSuggestionResult result, int error) {
    }

    @Override
    public void onGetWalkingRouteResult(MKWalkingRouteResult result, int error) {
    }
}
