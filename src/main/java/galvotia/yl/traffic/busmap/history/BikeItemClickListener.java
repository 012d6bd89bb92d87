/*
 * Opens the bike lines screen for a tapped bike history row when the app's network flag is set,
 * and otherwise only shows a network error toast. The row's JSON string in owner.bikes supplies
 * Name, StationLon and StationLat, which are sent to BikeLines as the StationName, StationLon and
 * StationLat extras.
 */
package galvotia.yl.traffic.busmap.history;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import org.json.JSONException;
import org.json.JSONObject;

import galvotia.yl.traffic.busmap.MyApplication;
import galvotia.yl.traffic.busmap.R;
import galvotia.yl.traffic.busmap.bike.BikeLines;
import galvotia.yl.traffic.busmap.util.AppLogger;
import galvotia.yl.traffic.busmap.util.AppUtils;

class BikeItemClickListener implements AdapterView.OnItemClickListener {

	final HistoryView owner;

	BikeItemClickListener(HistoryView historyView) {
		owner = historyView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		if (!MyApplication.getNetworkNotified()) {
			AppUtils.showNetworkErrorToast(owner.activity4);
		} else {

			try{
				// position indexes owner.bikes directly, and PageChangeListener fills that list
				// when the bike page settles.
				JSONObject obj = new JSONObject(owner.bikes.get(position));
				AppLogger.getInstance().log("order:"+position);

				AppUtils.hideSoftInput(owner.activity4);

				Intent intent=new Intent();
				String name=obj.getString("Name");
				double lon=obj.getDouble("StationLon");
				double lat=obj.getDouble("StationLat");
				intent.putExtra("StationName", name);
				intent.putExtra("StationLon", lon);
				intent.putExtra("StationLat", lat);
				intent.setClass(owner.activity4, BikeLines.class);
	            owner.activity4.startActivity(intent);
	            owner.activity4.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);//右往左入场+右往左出场
	        } catch (JSONException e) {
	        	// A parse failure or missing key ends here before startActivity, so no screen
	        	// opens and the user is asked to delete the record.
	        	AppLogger.getInstance().log(e.toString());
				AppUtils.showToast(owner.activity4, "历史记录数据有误，请删除！");
			}
		}
	}
}
