/*
 * Turns a tapped keyword result into a nearby-parking search: the point's coordinates are
 * converted to degrees, saved to the search history with the fixed radius and count, and passed on
 * to ParkSearchList.
 */
package galvotia.yl.traffic.busmap.park;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.baidu.mapapi.search.MKPoiInfo;

import galvotia.yl.traffic.busmap.R;
import galvotia.yl.traffic.busmap.database.BusMapDatabase;

class KeywordItemClickListener implements AdapterView.OnItemClickListener {
	final ParkKeyWordList list;

	KeywordItemClickListener(ParkKeyWordList parkKeyWordList) {
		this.list = parkKeyWordList;
	}

	@Override
	public void onItemClick(AdapterView  arg0, View arg1, int arg2, long arg3) {
		
		Intent intent = new Intent(list, ParkSearchList.class);
		// The row position indexes poiList directly, so the list's rows must be in poiList order.
		MKPoiInfo info = list.poiList.get(arg2);
		// The point holds microdegrees, so 116397000 becomes 116.397.
		double longitude = (double) info.pt.getLongitudeE6() / 1E6;
		double latitude = (double) info.pt.getLatitudeE6() / 1E6;
		int distance = 5000;
		int count = 20;

		intent.putExtra("longitude", longitude);
		intent.putExtra("latitude", latitude);
		intent.putExtra("distance", distance);
		intent.putExtra("count", count);
		intent.putExtra("name", info.name);
		
		// 保存查询记录
		BusMapDatabase database = new BusMapDatabase(list);
		// Radius and count are stored as strings, and the database is closed right after this
		// single write.
		database.savePark(info.name, longitude, latitude, distance + "", count + "");
		database.close();

		list.startActivity(intent);
		list.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

}
