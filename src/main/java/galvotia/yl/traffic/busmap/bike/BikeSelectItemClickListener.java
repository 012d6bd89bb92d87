/*
 * Turns a tap on a station list row into navigation. The row position indexes the parallel lists
 * in the activity's station record, and the chosen values travel as Intent extras. The target
 * screen depends on the static BikeSelect.numericId flag and on whether belongPersonalBike is set.
 */
package galvotia.yl.traffic.busmap.bike;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.umeng.analytics.MobclickAgent;

import galvotia.yl.traffic.busmap.R;
import galvotia.yl.traffic.busmap.personal.PersonalBikeAddTip;
import galvotia.yl.traffic.busmap.personal.PersonalBikeSelect;
import galvotia.yl.traffic.busmap.util.AppLogger;

	class BikeSelectItemClickListener  implements AdapterView.OnItemClickListener{
		final BikeSelect bikeSelect;
	
		BikeSelectItemClickListener(BikeSelect bs) {
			this.bikeSelect = bs;
		}

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			AppLogger.getInstance().log(""+arg2);			
			// The position indexes every parallel list, so each list read below needs at least
			// arg2+1 entries, or get throws IndexOutOfBoundsException.
			String name = bikeSelect.station.names.get(arg2);
			double lon = bikeSelect.station.longitudes.get(arg2);
			double lat = bikeSelect.station.latitudes.get(arg2);

			Intent intent = new Intent();
			intent.putExtra("StationName", name);
			intent.putExtra("StationLon", lon);
			intent.putExtra("StationLat", lat);
			// Only this branch reads ids, counts, parkingCounts, phones and addresses, so those
			// lists are needed only in numeric-id mode; serviceTime is fixed text and distence is
			// always 0.
			if(BikeSelect.numericId){
				intent.putExtra("Id", bikeSelect.station.ids.get(arg2));
				intent.putExtra("count", bikeSelect.station.counts.get(arg2));
				intent.putExtra("countAble", bikeSelect.station.parkingCounts.get(arg2));
				intent.putExtra("phone", bikeSelect.station.phones.get(arg2));
				intent.putExtra("Address", bikeSelect.station.addresses.get(arg2));
				intent.putExtra("serviceTime", "6:00-21:00");//默认6:00-21:00
				intent.putExtra("distence", 0);
				
				// A null belongPersonalBike means a plain lookup, logged as an analytics event;
				// otherwise the station goes to the personal bike add screen.
				if(bikeSelect.belongPersonalBike==null){
					MobclickAgent.onEvent(bikeSelect, "getBikeStation","direct");
					intent.setClass(bikeSelect, BikeStation.class);
				  }else{
					intent.setClass(bikeSelect, PersonalBikeAddTip.class);
				}
			}else{
				if(bikeSelect.belongPersonalBike!=null){
					intent.setClass(bikeSelect, PersonalBikeSelect.class);
				}else{
					intent.setClass(bikeSelect, BikeLines.class);
				}
			}
			bikeSelect.startActivity(intent);
			bikeSelect.overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
		}
	}
