/*
 * Starts the transfer-scheme screen for a tapped transfer history row, replaying the stored trip.
 * When the app's network flag is unset, only a network error toast appears. Otherwise the row's
 * JSON string in owner.transfers yields a start point and an end point, each a name plus longitude
 * and latitude, and these are copied under the same six keys into the Intent for
 * BusTransferSchemes.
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
import galvotia.yl.traffic.busmap.bus.BusTransferSchemes;
import galvotia.yl.traffic.busmap.util.AppLogger;
import galvotia.yl.traffic.busmap.util.AppUtils;

class TransferItemClickListener implements AdapterView.OnItemClickListener {

	final HistoryView owner;

	TransferItemClickListener(HistoryView historyView) {
		owner = historyView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		if (!MyApplication.getNetworkNotified()) {
			AppUtils.showNetworkErrorToast(owner.activity4);
		} else {

			// Logging and hiding the keyboard happen before the try, so they run even for a record
			// that fails to parse.
			AppLogger.getInstance().log("order:"+position);
			AppUtils.hideSoftInput(owner.activity4);
			try{
				MobclickAgent.onEvent(owner.context3, "getBusTransferScheme", "historyRecord");
				JSONObject obj = new JSONObject(owner.transfers.get(position));
				String startName=obj.getString("startName");
				double startLon=obj.getDouble("startLon");
				double startLat=obj.getDouble("startLat");
				String endName=obj.getString("endName");
				double endLon=obj.getDouble("endLon");
				double endLat=obj.getDouble("endLat");

				Intent intent=new Intent();
				intent.putExtra("startName",startName);
				intent.putExtra("startLon",startLon);
				intent.putExtra("startLat",startLat);
				intent.putExtra("endName",endName);
				intent.putExtra("endLon",endLon);
				intent.putExtra("endLat",endLat);
				intent.setClass(owner.activity4, BusTransferSchemes.class);

	            // overridePendingTransition must come right after startActivity so the slide
	            // applies to this launch.
	            owner.activity4.startActivity(intent);
	            owner.activity4.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);//右往左入场+右往左出场
	        } catch (JSONException e) {
	        	AppLogger.getInstance().log(e.toString());
				AppUtils.showToast(owner.activity4, "历史记录数据有误，请删除！");
			}
		}
	}
}
