/*
 * Opens the nearby-road query screen for a tapped road history row and passes the record's name
 * field as the name extra. The record is the JSON string at the tapped position in
 * HistoryView.roads. A network check runs first, and a record that fails to parse ends in a log
 * entry and a toast instead of navigation.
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
import galvotia.yl.traffic.busmap.nearbyroad.NearbyRoadQuery;
import galvotia.yl.traffic.busmap.util.AppLogger;
import galvotia.yl.traffic.busmap.util.AppUtils;

class RoadClickListener implements AdapterView.OnItemClickListener {
	final HistoryView owner;
	RoadClickListener(HistoryView owner_) {
		owner = owner_;
	}
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Nothing is parsed or started when MyApplication.getNetworkNotified() returns false.
		if(!MyApplication.getNetworkNotified())
		{
			AppUtils.showNetworkErrorToast(owner.activity4);
			return;
		}
		try
		{
			MobclickAgent.onEvent(owner.context3, "getNearByRoad", "history");
			JSONObject json = new JSONObject((String)owner.roads.get(position));
			AppLogger.getInstance().log("order:"+position);
			AppUtils.hideSoftInput(owner.activity4);
			Intent intent = new Intent();
			// name is read only after the keyboard has been hidden, so a record without this key
			// still hides the keyboard before the error toast.
			String name = json.getString("name");
			intent.putExtra("name", name);
			intent.setClass(owner.activity4, NearbyRoadQuery.class);
			owner.activity4.startActivity(intent);
			owner.activity4.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
		catch(JSONException e)
		{
			AppLogger.getInstance().log(e.toString());
			AppUtils.showToast(owner.activity4, "历史记录数据有误，请删除！");
		}
	}
}
