/*
 * Click handler for a manual refresh of bus arrivals. It shows a toast, logs an analytics event,
 * and calls loadBusArrive directly on the click thread, storing the result in hasPendingUpdate. It
 * then calls buildWechatParams and restarts automatic refresh.
 */
package galvotia.yl.traffic.busmap.bus;

import android.view.View;

import com.umeng.analytics.MobclickAgent;

import galvotia.yl.traffic.busmap.util.AppUtils;

class RefreshClickListener implements View.OnClickListener {
    final BusLineStations stations;

    RefreshClickListener(BusLineStations stations) {
        this.stations = stations;
    }

    @Override
    public void onClick(View v) {
        AppUtils.showToast(this.stations, "刷新中...");
        MobclickAgent.onEvent(this.stations, "getBusArriverInfo", "update");
        this.stations.hasPendingUpdate = this.stations.loadBusArrive();
        this.stations.buildWechatParams();
        this.stations.startAutoRefresh();
    }
}
