/*
 * Opens ParkStationDetail for the tapped row of ParkSearchList, passing that lot's fields from
 * parkData at the row's position.
 */
package galvotia.yl.traffic.busmap.park;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.umeng.analytics.MobclickAgent;

import galvotia.yl.traffic.busmap.R;

 class SearchItemClickListener implements AdapterView.OnItemClickListener {
	final ParkSearchList list;

	SearchItemClickListener(ParkSearchList parkSearchList) {
		this.list = parkSearchList;
	}

	@Override
	public void onItemClick(AdapterView  arg0, View arg1, int arg2, long arg3) {
		// umeng统计
		MobclickAgent.onEvent(list, "parkDirection", "direct");
		Intent intent = new Intent(list, ParkStationDetail.class);
		// parkData's lists are all read at the same index, so they must be the same length and in
		// row order.
		intent.putExtra("name", list.parkData.names.get(arg2));
		intent.putExtra("lon", list.parkData.longitudes.get(arg2));
		intent.putExtra("lat", list.parkData.latitudes.get(arg2));
		intent.putExtra("address", list.parkData.addresses.get(arg2));
		intent.putExtra("state", list.parkData.states.get(arg2));
		// The price extra comes from the types list, as it does in the nearby list.
		intent.putExtra("price", list.parkData.types.get(arg2));
		list.startActivity(intent);
		list.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
}
