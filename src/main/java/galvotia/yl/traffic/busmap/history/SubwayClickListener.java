/*
 * Opens the subway exits screen for a tapped subway history row. The JSON string at that position
 * in HistoryView.subways supplies Name and Id, which are sent as the name extra and an int id
 * extra. A failed network check stops with a toast, and a record that cannot be read is logged and
 * answered with a toast asking the user to delete it.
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
import galvotia.yl.traffic.busmap.subway.SubwayExits;
import galvotia.yl.traffic.busmap.util.AppLogger;
import galvotia.yl.traffic.busmap.util.AppUtils;

class SubwayClickListener implements AdapterView.OnItemClickListener {
	final HistoryView owner;
	SubwayClickListener(HistoryView owner_) {
		owner = owner_;
	}
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// When MyApplication.getNetworkNotified() returns false, only the network-error toast is
		// shown.
		if(!MyApplication.getNetworkNotified())
		{
			AppUtils.showNetworkErrorToast(owner.activity4);
			return;
		}
		try
		{
			MobclickAgent.onEvent(owner.context3, "querySubway", "history");
			JSONObject json = new JSONObject((String)owner.subways.get(position));
			AppLogger.getInstance().log("order:"+position);
			AppUtils.hideSoftInput(owner.activity4);
			Intent intent = new Intent();
			String name = json.getString("Name");
			// getInt throws if Id is missing or cannot be converted to an int, so no screen
			// starts. The keyboard has already been hidden by this point.
			int id2 = json.getInt("Id");
			intent.putExtra("name", name);
			intent.putExtra("id", id2);
			intent.setClass(owner.activity4, SubwayExits.class);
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
