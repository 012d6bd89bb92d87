/*
 * Item handler for the nearby-stations list in BusView. When MyApplication.getNetworkNotified() is
 * true, it logs an analytics event and opens BusStation with the tapped station's name, id,
 * coordinates and line text. All of these are read at the same position from parallel lists in
 * nearbyResult. Otherwise it shows a network error toast.
 */
package galvotia.yl.traffic.busmap.bus;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;

import galvotia.yl.traffic.busmap.MyApplication;
import galvotia.yl.traffic.busmap.R;
import galvotia.yl.traffic.busmap.util.AppLogger;
import galvotia.yl.traffic.busmap.util.AppUtils;

class NearbyStationItemListener implements AdapterView.OnItemClickListener {
    final BusView busView;

    NearbyStationItemListener(BusView busView) {
        this.busView = busView;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (MyApplication.getNetworkNotified()) {
            MobclickAgent.onEvent(this.busView.mContext, "getBusStationInfo", "nearby");
            AppLogger.getInstance().debug(position+"");
            Intent intent = new Intent();
            intent.putExtra("name", (String) this.busView.nearbyResult.names.get(position));
            intent.putExtra("id", String.valueOf(this.busView.nearbyResult.ids.get(position)));
            // The id is converted with String.valueOf, while the coordinates are passed as
            // Serializable objects exactly as stored in the lists.
            intent.putExtra("lon", (Serializable) this.busView.nearbyResult.longitudes.get(position));
            intent.putExtra("lat", (Serializable) this.busView.nearbyResult.latitudes.get(position));
            intent.putExtra("info", (String) this.busView.nearbyResult.lines.get(position));
            intent.setClass(this.busView.mActivity, BusStation.class);
            this.busView.mActivity.startActivity(intent);
            this.busView.mActivity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            // This return skips the error toast below.
            return;
        }
        AppUtils.showNetworkErrorToast(this.busView.mActivity);
    }
}
