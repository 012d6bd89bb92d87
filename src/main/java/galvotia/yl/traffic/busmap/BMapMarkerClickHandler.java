/*
 * Opens a detail screen for the map marker at BMapActivity.selectedIndex, picking the screen by
 * BMapActivity.pointTypes at that index: 1 a bus station, 2 a bike station, 3 a park station, 4
 * TrainOnSaleDetail. Shared extras such as title and coordinates come from BMapActivity's static
 * lists, and type-specific extras come from static lists in BikeView, ParkPage and
 * TrainQueryFragment, all read at that same index. Every list a branch reads must therefore hold
 * an entry at selectedIndex. A type outside 1 to 4 does nothing.
 */
package galvotia.yl.traffic.busmap;

import android.content.Intent;
import android.view.View;

import galvotia.yl.traffic.busmap.bike.BikeStation;
import galvotia.yl.traffic.busmap.bike.BikeView;
import galvotia.yl.traffic.busmap.bus.BusStation;
import galvotia.yl.traffic.busmap.park.ParkPage;
import galvotia.yl.traffic.busmap.park.ParkStationDetail;
import galvotia.yl.traffic.busmap.train.TrainOnSaleDetail;
import galvotia.yl.traffic.busmap.train.TrainQueryFragment;

class BMapMarkerClickHandler implements View.OnClickListener {

    final BMapActivity activity;

    BMapMarkerClickHandler(BMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The type is looked up again for each condition, always at selectedIndex as it stands
        // when the click arrives.
        if (BMapActivity.pointTypes.get(BMapActivity.selectedIndex) == 1) {
            Intent intent = new Intent(activity, BusStation.class);
            intent.putExtra("name", BMapActivity.titles.get(BMapActivity.selectedIndex));
            // The id extra carries the category as text, e.g. a category of 12 is sent as "12".
            intent.putExtra("id", String.valueOf(BMapActivity.categories.get(BMapActivity.selectedIndex)));
            intent.putExtra("lon", BMapActivity.longitudes.get(BMapActivity.selectedIndex));
            intent.putExtra("lat", BMapActivity.latitudes.get(BMapActivity.selectedIndex));
            intent.putExtra("info", BMapActivity.snippets.get(BMapActivity.selectedIndex));
            activity.startActivity(intent);
            // overridePendingTransition only affects the activity just started, so keep it
            // directly after startActivity.
            activity.overridePendingTransition(R.anim.push_left_in,
                    R.anim.push_left_out);
        } else if (BMapActivity.pointTypes.get(BMapActivity.selectedIndex) == 2) {
            Intent intent = new Intent(activity, BikeStation.class);
            intent.putExtra("StationName", BMapActivity.titles.get(BMapActivity.selectedIndex));
            // BikeView's lists are indexed with BMapActivity's selectedIndex, so their entries
            // must be in the same order as the markers.
            intent.putExtra("Id",
                    BikeView.stationIds.get(BMapActivity.selectedIndex));
            intent.putExtra("StationLon", BMapActivity.longitudes.get(BMapActivity.selectedIndex));
            intent.putExtra("StationLat", BMapActivity.latitudes.get(BMapActivity.selectedIndex));
            intent.putExtra("count", BikeView.counts.get(BMapActivity.selectedIndex));
            intent.putExtra("countAble",
                    BikeView.countAbles.get(BMapActivity.selectedIndex));
            intent.putExtra("Address",
                    BikeView.addresses.get(BMapActivity.selectedIndex));
            intent.putExtra("phone", BikeView.phones.get(BMapActivity.selectedIndex));
            intent.putExtra("serviceTime",
                    BikeView.serviceTimes.get(BMapActivity.selectedIndex));
            // Extra keys must match exactly what the receiving screen reads, including this
            // spelling.
            intent.putExtra("distence",
                    BikeView.distances.get(BMapActivity.selectedIndex));
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.push_left_in,
                    R.anim.push_left_out);
        } else if (BMapActivity.pointTypes.get(BMapActivity.selectedIndex) == 3) {
            // Records an analytics event before opening the park screen; no other branch records
            // one.
            com.umeng.analytics.MobclickAgent.onEvent(activity, "parkDirection", "BmapActivity");
            Intent intent = new Intent(activity, ParkStationDetail.class);
            intent.putExtra("name", BMapActivity.titles.get(BMapActivity.selectedIndex));
            intent.putExtra("lon", BMapActivity.longitudes.get(BMapActivity.selectedIndex));
            intent.putExtra("lat", BMapActivity.latitudes.get(BMapActivity.selectedIndex));
            // The casts mean these lists hold untyped elements; an element of another type throws
            // ClassCastException here and the screen never opens.
            intent.putExtra("address",
                    (String) ParkPage.nearbyAddresses.get(BMapActivity.selectedIndex));
            intent.putExtra("state",
                    (Integer) ParkPage.nearbyStates.get(BMapActivity.selectedIndex));
            intent.putExtra("price",
                    (String) ParkPage.nearbyTypes.get(BMapActivity.selectedIndex));

            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.push_left_in,
                    R.anim.push_left_out);
        } else if (BMapActivity.pointTypes.get(BMapActivity.selectedIndex) == 4) {
            // Created without a target and given one by setClass below, which has the same effect
            // as the constructor used in the other branches.
            Intent intent = new Intent();
            intent.putExtra("Latitude", BMapActivity.latitudes.get(BMapActivity.selectedIndex));
            intent.putExtra("Longitude", BMapActivity.longitudes.get(BMapActivity.selectedIndex));

            intent.putExtra("Remark",
                    (String) TrainQueryFragment.nearbyRemarks.get(BMapActivity.selectedIndex));
            intent.putExtra("Name", BMapActivity.titles.get(BMapActivity.selectedIndex));
            intent.putExtra("Details",
                    (String) TrainQueryFragment.nearbyDetails.get(BMapActivity.selectedIndex));
            intent.setClass(activity, TrainOnSaleDetail.class);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.push_left_in,
                    R.anim.push_left_out);
        }
    }
}
