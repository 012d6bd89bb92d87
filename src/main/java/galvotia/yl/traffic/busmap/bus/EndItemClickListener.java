/*
 * Turns a tap on a destination search result into the transfer-plan screen. The tapped row's name
 * and coordinates come from the end screen's result lists. They are joined with the start point
 * that screen already holds and sent as Intent extras to BusTransferSchemes.
 */
package galvotia.yl.traffic.busmap.bus;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.umeng.analytics.MobclickAgent;

import galvotia.yl.traffic.busmap.R;
import galvotia.yl.traffic.busmap.util.AppLogger;

/**
 * 请输入终点 列表点击事件
 */
class EndItemClickListener implements AdapterView.OnItemClickListener
{
	
	/**
	 * 请输入终点 界面
	 */
	final BusSelectEnd endActivity;
	
	
	EndItemClickListener(BusSelectEnd apm)
	{
		endActivity = apm;
		
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		AppLogger.getInstance().debug("order->"+arg2);//列表中的顺序
		//统计 直接搜索 结果 的点击量 
		MobclickAgent.onEvent(endActivity, "getBusTransferScheme", "direct");
		
		// The names, longitudes and latitudes lists are read at the same row position, so all
		// three must stay in step with the adapter's rows. A null or non-Double coordinate fails
		// on the cast or the unboxing to double.
		String titleName = (String) endActivity.searchResults.names.get(arg2);//list中的文本内容
		double longitude = (Double) endActivity.searchResults.longitudes.get(arg2);//list中的经度
		double latitude = (Double) endActivity.searchResults.latitudes.get(arg2);//list中的纬度
		Intent intent = new Intent();
		intent.putExtra("startName", endActivity.startName);//从上个页面带过去的起点名字
		intent.putExtra("startLon", endActivity.startLon);//从上个页面带过去的起点经度
		intent.putExtra("startLat", endActivity.startLat);//从上个页面带过去的起点纬度
		
		intent.putExtra("endName", titleName);//终点名字		
		intent.putExtra("endLon", longitude);//终点经度
		intent.putExtra("endLat", latitude);//终点纬度		
		intent.setClass(endActivity, BusTransferSchemes.class);
		
		endActivity.startActivity(intent);		
		
		// This call comes after startActivity so that the slide-left animation applies to this
		// transition.
		endActivity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

		
	}

}
