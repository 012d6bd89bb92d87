/*
 * Opens the nearby screen for the tapped subway exit with type 0. It passes the station name and
 * that exit's coordinates from the SubwayExits activity. It mirrors SubwayBikeNearbyClickListener,
 * which sends type 1 instead.
 */
package galvotia.yl.traffic.busmap.subway;

import android.content.Intent;
import android.view.View;

import java.io.Serializable;

import galvotia.yl.traffic.busmap.R;
import galvotia.yl.traffic.busmap.nearby.NearbyBusBike;

class SubwayBusNearbyClickListener implements View.OnClickListener{

	final SubwayExits exits;

	SubwayBusNearbyClickListener(SubwayExits subwayExits) {
		exits = subwayExits;
	}

	@Override
	public void onClick(View v) {

		// The tag must be an Integer index valid for both exitData.longitudes and exitData.latitudes, or the
		// unboxing or get fails.
		int index = (Integer) v.getTag();
		// The owning SubwayExits activity supplies the Context for both the intent and the
		// transition.
		Intent intent = new Intent(exits, NearbyBusBike.class);
		intent.putExtra("title", "地铁周边");
		intent.putExtra("info", exits.stationName);
		intent.putExtra("type", 0);
		// The Serializable cast selects that putExtra overload for both coordinates.
		intent.putExtra("lon", (Serializable) exits.exitData.longitudes.get(index));
		intent.putExtra("lat", (Serializable) exits.exitData.latitudes.get(index));
		exits.startActivity(intent);
		// Called right after startActivity so that the left-slide animation covers this screen
		// change.
		exits.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
}
