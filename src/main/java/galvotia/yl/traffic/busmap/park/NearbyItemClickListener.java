/*
 * Opens ParkStationDetail for the tapped nearby parking lot, after logging an analytics event and
 * hiding the keyboard.
 */
package galvotia.yl.traffic.busmap.park;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.umeng.analytics.MobclickAgent;

import galvotia.yl.traffic.busmap.R;
import galvotia.yl.traffic.busmap.util.AppUtils;

class NearbyItemClickListener implements AdapterView.OnItemClickListener {
	final ParkPage owner;

	NearbyItemClickListener(ParkPage parkPage) {
		this.owner = parkPage;
	}

	@Override
	public void onItemClick(AdapterView  arg0, View arg1, int arg2, long arg3) {
		// umeng统计
		MobclickAgent.onEvent(owner.context, "parkDirection", "direct");
		// 隐藏键盘
		AppUtils.hideSoftInput(owner.activity);
		Intent intent = new Intent();
		// The row position indexes six parallel lists of nearbyResult, which ParkPage.isLoading
		// fills in step for each JSON entry, so every list has as many items as there are rows.
		intent.putExtra("name", owner.nearbyResult.names.get(arg2));
		intent.putExtra("lon", owner.nearbyResult.longitudes.get(arg2));
		intent.putExtra("lat", owner.nearbyResult.latitudes.get(arg2));
		intent.putExtra("address", owner.nearbyResult.addresses.get(arg2));
		intent.putExtra("state", owner.nearbyResult.states.get(arg2));
		// The "price" extra is read from the types list, and ParkStationDetail shows it as the
		// price.
		intent.putExtra("price", owner.nearbyResult.types.get(arg2));
		intent.setClass(owner.activity, ParkStationDetail.class);
		owner.activity.startActivity(intent);
		owner.activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
}
