package galvotia.yl.traffic.busmap.bus;

import com.baidu.mapapi.map.PopupClickListener;

/**
 * Tapping the station popup only hides it; the map is refreshed to redraw without it.
 */
class StationPopupClickListener implements PopupClickListener {
    final BusStation station;

    StationPopupClickListener(BusStation station) {
        this.station = station;
    }

    @Override
    public void onClickedPopup(int index) {
        // Every popup index does the same thing.
        this.station.mapPopup.hidePop();
        this.station.mapView.refresh();
    }
}
