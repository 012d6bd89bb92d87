/*
 * Opens the station screen for a tapped row of the bus-line history. The row position picks a JSON
 * string from owner.lines, and its lineName, mId and isUp fields are sent as the name, id and isUp
 * Intent extras. A network check runs first, and a record that fails to parse ends in a log entry
 * and a toast instead of navigation.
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
import galvotia.yl.traffic.busmap.bus.BusLineStations;
import galvotia.yl.traffic.busmap.util.AppLogger;
import galvotia.yl.traffic.busmap.util.AppUtils;

class BusLineClickListener implements AdapterView.OnItemClickListener {
	final HistoryView owner;
	BusLineClickListener(HistoryView owner_) {
		owner = owner_;
	}
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// When MyApplication.getNetworkNotified() returns false, a network-error toast is shown
		// and nothing is parsed or started.
		if(!MyApplication.getNetworkNotified())
		{
			AppUtils.showNetworkErrorToast(owner.activity4);
			return;
		}
		try
		{
			MobclickAgent.onEvent(owner.context3, "getBusLineInfo", "historyRecord");
			JSONObject json = new JSONObject((String)owner.lines.get(position));
			String lineName = json.getString("lineName");
			String mId = json.getString("mId");
			boolean isUP = json.getBoolean("isUp");
			// The keyboard is hidden before the Intent is built, so it is also hidden when a later
			// step fails.
			AppUtils.hideSoftInput(owner.activity4);
			Intent intent = new Intent();
			intent.putExtra("name", lineName);
			intent.putExtra("id", mId);
			intent.putExtra("isUp", isUP);
			intent.setClass(owner.activity4, BusLineStations.class); //打开上下行站点显示界面
			owner.activity4.startActivity(intent);
			owner.activity4.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
		catch(JSONException e)
		{
			// A malformed string, or one missing any of the three keys, lands here. The record is
			// logged, the user is asked to delete it, and no screen opens.
			AppLogger.getInstance().log(e.toString());
			AppUtils.showToast(owner.activity4, "历史记录数据有误，请删除！");
		}
	}
}
