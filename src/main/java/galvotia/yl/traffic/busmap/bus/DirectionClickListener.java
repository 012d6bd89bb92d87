/*
 * Click handler that switches a line between its two directions and reloads it. upDirection true
 * pairs with direction 1, and false with direction 2.
 */
package galvotia.yl.traffic.busmap.bus;

import android.view.View;

import galvotia.yl.traffic.busmap.util.AppUtils;

class DirectionClickListener implements View.OnClickListener {
    final BusLineStations stations;

    DirectionClickListener(BusLineStations stations) {
        this.stations = stations;
    }

    @Override
    public void onClick(View view) {
        // Nothing happens until line detail has loaded, and a ring line only gets a toast.
        if (this.stations.lineDetail == null) {
            return;
        }
        if (this.stations.lineDetail.isRing) {
            AppUtils.showToast(this.stations, "本线路是环线");
            return;
        }
        this.stations.upDirection = !this.stations.upDirection;
        if (this.stations.upDirection) {
            this.stations.direction = 1;
        } else {
            this.stations.direction = 2;
        }
        // Detail and arrival data are released and the station views are cleared before
        // startLoading, so no stations from the previous direction stay on screen while the new
        // ones load.
        if (this.stations.lineDetail != null) {
            this.stations.lineDetail.release();
            this.stations.lineDetail = null;
        }
        if (this.stations.arriveInfo != null) {
            this.stations.arriveInfo.release();
            this.stations.arriveInfo = null;
        }
        this.stations.stationContainer.removeAllViews();
        this.stations.stationContainer.invalidate();
        this.stations.showCancelableProgress("查询线路详情");
        this.stations.startLoading();
    }
}
