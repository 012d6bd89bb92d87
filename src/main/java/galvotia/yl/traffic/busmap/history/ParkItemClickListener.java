/*
 * Opens the parking search screen for a tapped parking history row, after first checking the app's
 * network flag. With the flag off, only a network error toast is shown. Otherwise an analytics
 * event is sent, the keyboard is hidden, and the row's JSON string in owner.parks is read for
 * name, coordinates, distance and count, which travel as Intent extras to ParkSearchList.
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
import galvotia.yl.traffic.busmap.park.ParkSearchList;
import galvotia.yl.traffic.busmap.util.AppLogger;
import galvotia.yl.traffic.busmap.util.AppUtils;

class ParkItemClickListener implements AdapterView.OnItemClickListener {

	final HistoryView owner;

	ParkItemClickListener(HistoryView historyView) {
		owner = historyView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (!MyApplication.getNetworkNotified()) {
			AppUtils.showNetworkErrorToast(owner.activity4);
		} else {
			// The event and the keyboard hide run before parsing, so they happen even when the
			// record turns out to be malformed.
			MobclickAgent.onEvent(owner.context3, "getPark", "history");
			AppLogger.getInstance().log("order:"+position);

			AppUtils.hideSoftInput(owner.activity4);
			try{
				JSONObject object = new JSONObject(owner.parks.get(position));
				String name=object.getString("name");
				double longitude=object.getDouble("longitude");
				double latitude=object.getDouble("latitude");
				// distance and count are read as strings and passed on unchanged.
				String distance=object.getString("distance");
				String count=object.getString("count");

				Intent intent=new Intent();
				intent.putExtra("name",name);
				intent.putExtra("longitude",longitude);
				intent.putExtra("latitude",latitude);
				intent.putExtra("distance",distance);
				intent.putExtra("count",count);
				intent.setClass(owner.activity4, ParkSearchList.class);
	            owner.activity4.startActivity(intent);
	            owner.activity4.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);//右往左入场+右往左出场
	        } catch (JSONException e) {
	        	AppLogger.getInstance().log(e.toString());
				AppUtils.showToast(owner.activity4, "历史记录数据有误，请删除！");
			}
		}
	}
}
