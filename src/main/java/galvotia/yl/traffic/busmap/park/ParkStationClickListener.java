/*
 * Opens the detail screen for the lot whose name is shown in ParkSearchList's shared name view.
 * That name is looked up in the names list, and the same index reads the parallel coordinate,
 * address, state and type lists into extras.
 */
package galvotia.yl.traffic.busmap.park;

import android.content.Intent;
import android.view.View;

import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;

import galvotia.yl.traffic.busmap.R;

class ParkStationClickListener implements View.OnClickListener {
	final ParkSearchList activity;

	ParkStationClickListener(ParkSearchList activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		// The name comes from the static parkNameView, not from the clicked view, so it reflects
		// whatever that view last displayed.
		String name = ParkSearchList.parkNameView.getText().toString();
		// indexOf returns -1 when the shown name is absent, and every get below then throws. With
		// duplicate names the first match is used.
		int index = activity.parkData.names.indexOf(name);
		// Records a "parkDirection"/"direct" event through MobclickAgent before the screen changes.
		MobclickAgent.onEvent(activity, "parkDirection", "direct");
		Intent intent = new Intent(activity, ParkStationDetail.class);
		intent.putExtra("name", (String) activity.parkData.names.get(index));
		intent.putExtra("lon", (Serializable) activity.parkData.longitudes.get(index));
		intent.putExtra("lat", (Serializable) activity.parkData.latitudes.get(index));
		intent.putExtra("address", (String) activity.parkData.addresses.get(index));
		intent.putExtra("state", (Serializable) activity.parkData.states.get(index));
		intent.putExtra("price", (String) activity.parkData.types.get(index));
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

}
