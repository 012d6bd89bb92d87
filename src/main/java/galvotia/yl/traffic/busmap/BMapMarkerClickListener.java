/*
 * Responds to a click on the selected marker's popup by starting the matching detail activity,
 * chosen by BMapActivity.pointTypes at selectedIndex. Bus markers (type 1), bike markers (2), park
 * markers (3) and train outlet markers (4) each get their own target and set of extras. The extras
 * are read from several static lists, in BMapActivity and in BikeView, ParkPage and
 * TrainQueryFragment, all at the same index, so those lists must line up with the markers. Unknown
 * types are ignored. A slide-left transition follows each start.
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

    class BMapMarkerClickListener implements View.OnClickListener {

		final BMapActivity activity;

		BMapMarkerClickListener(BMapActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			if (BMapActivity.pointTypes.get(BMapActivity.selectedIndex) == 1) {
				Intent intent = new Intent(activity, BusStation.class);
				intent.putExtra("name", BMapActivity.titles.get(BMapActivity.selectedIndex));
				// The category goes out as a String, so a value of 7 arrives as "7".
				intent.putExtra("id", String.valueOf(BMapActivity.categories.get(BMapActivity.selectedIndex)));
				intent.putExtra("lon", BMapActivity.longitudes.get(BMapActivity.selectedIndex));
				intent.putExtra("lat", BMapActivity.latitudes.get(BMapActivity.selectedIndex));
				intent.putExtra("info", BMapActivity.snippets.get(BMapActivity.selectedIndex));
				activity.startActivity(intent);
				activity.overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			} else if (BMapActivity.pointTypes.get(BMapActivity.selectedIndex) == 2) {
				Intent intent = new Intent(activity, BikeStation.class);
				intent.putExtra("StationName", BMapActivity.titles.get(BMapActivity.selectedIndex));
				// Bike details come from BikeView's lists at the marker index, so those lists must
				// be filled in marker order.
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
				intent.putExtra("distence",
						BikeView.distances.get(BMapActivity.selectedIndex));
				activity.startActivity(intent);
				activity.overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			} else if (BMapActivity.pointTypes.get(BMapActivity.selectedIndex) == 3) {
				// Only park clicks log an analytics event, and it is sent before the new screen
				// starts.
				com.umeng.analytics.MobclickAgent.onEvent(activity, "parkDirection", "BmapActivity");
				Intent intent = new Intent(activity, ParkStationDetail.class);
				intent.putExtra("name", BMapActivity.titles.get(BMapActivity.selectedIndex));
				intent.putExtra("lon", BMapActivity.longitudes.get(BMapActivity.selectedIndex));
				intent.putExtra("lat", BMapActivity.latitudes.get(BMapActivity.selectedIndex));
				// A ClassCastException here stops the click before startActivity if a list holds
				// the wrong element type.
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
				Intent intent = new Intent();
				intent.putExtra("Latitude", BMapActivity.latitudes.get(BMapActivity.selectedIndex));
				intent.putExtra("Longitude", BMapActivity.longitudes.get(BMapActivity.selectedIndex));

				intent.putExtra("Remark",
						(String) TrainQueryFragment.nearbyRemarks.get(BMapActivity.selectedIndex));
				intent.putExtra("Name", BMapActivity.titles.get(BMapActivity.selectedIndex));
				intent.putExtra("Details",
						(String) TrainQueryFragment.nearbyDetails.get(BMapActivity.selectedIndex));
				// The target is set after the extras; the order does not matter as long as it
				// precedes startActivity.
				intent.setClass(activity, TrainOnSaleDetail.class);
				activity.startActivity(intent);
				activity.overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
		}
	}
