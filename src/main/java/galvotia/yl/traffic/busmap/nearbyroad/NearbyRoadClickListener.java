/*
 * Handles a tap on a row of the nearby-road list: it records an analytics event, then opens
 * NearbyRoadQuery with the tapped road's name as the "name" extra.
 */
package galvotia.yl.traffic.busmap.nearbyroad;

import android.view.View;
import android.widget.AdapterView;

import com.umeng.analytics.MobclickAgent;

import org.apache.http.message.BasicNameValuePair;

import galvotia.yl.traffic.busmap.util.AppUtils;

class NearbyRoadClickListener implements AdapterView.OnItemClickListener{
	final NearbyRoads roads;
	NearbyRoadClickListener(NearbyRoads rds) {
		roads=rds;
	}
/**
 * 跳转到地图查询界面
 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		MobclickAgent.onEvent(roads, "getNearByRoad", "direct");
		// The row position indexes roads.roadNames directly, so the list rows must keep the same
		// order as that list, and its elements must be Strings.
		AppUtils.startActivityWithExtras(roads, NearbyRoadQuery.class,new BasicNameValuePair("name",(String) roads.roadNames.get(position)));
	}
	
}
