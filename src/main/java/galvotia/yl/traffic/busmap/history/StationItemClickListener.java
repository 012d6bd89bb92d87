/*
 * Opens the bus station screen for a tapped station history row when the app's network flag is
 * set, and shows a network error toast otherwise. The row's JSON string in owner.stations supplies
 * stationName, sLon, sLat and sid, which become the name, lon, lat and id extras that BusStation
 * receives.
 */
package galvotia.yl.traffic.busmap.history;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

import galvotia.yl.traffic.busmap.MyApplication;
import galvotia.yl.traffic.busmap.R;
import galvotia.yl.traffic.busmap.bus.BusStation;
import galvotia.yl.traffic.busmap.util.AppLogger;
import galvotia.yl.traffic.busmap.util.AppUtils;

class StationItemClickListener implements AdapterView.OnItemClickListener {

	final HistoryView owner;

	StationItemClickListener(HistoryView historyView) {
		owner = historyView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (!MyApplication.getNetworkNotified()) {
			AppUtils.showNetworkErrorToast(owner.activity4);
		} else {
			try{
				MobclickAgent.onEvent(owner.context3, "getBusLineInfo", "historyRecord");
				JSONObject obj = new JSONObject(owner.stations.get(position));
				AppLogger.getInstance().log("order:"+position);

				AppUtils.hideSoftInput(owner.activity4);
				Intent intent=new Intent();
				String name=obj.getString("stationName");
				double lon=obj.getDouble("sLon");
				double lat=obj.getDouble("sLat");
				// This is stored in id2 because id is already the row-id parameter; sid is read as
				// a string.
				String id2=obj.getString("sid");
				intent.putExtra("name", name);
				intent.putExtra("lon", lon);
				intent.putExtra("lat", lat);
				intent.putExtra("id", id2);
				intent.setClass(owner.activity4, BusStation.class);
	            owner.activity4.startActivity(intent);
	            owner.activity4.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);//右往左入场+右往左出场
	        } catch (JSONException e) {
	        	AppLogger.getInstance().log(e.toString());
				// A missing key or an unparseable string lands here: the record is logged, the
				// user is told to delete it, and no screen opens.
				AppUtils.showToast(owner.activity4, "历史记录数据有误，请删除！");
			}
		}
	}
}
