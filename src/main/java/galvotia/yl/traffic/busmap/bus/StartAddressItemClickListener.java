/*
 * The tapped row's name and coordinates always go along. endName decides the next screen, and the
 * end point's name and coordinates are forwarded only on the direct path.
 */
package galvotia.yl.traffic.busmap.bus;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.umeng.analytics.MobclickAgent;

import galvotia.yl.traffic.busmap.R;

/**
 * 请输入起点 列表点击事件: 终点仍是文字时去选择终点, 否则直接查询换乘方案
 */
class StartAddressItemClickListener implements AdapterView.OnItemClickListener {

    final BusSelectStart startActivity;

    StartAddressItemClickListener(BusSelectStart bss) {
        startActivity = bss;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        Intent intent = new Intent();
        intent.putExtra("startName", startActivity.searchResult.names.get(arg2));//起点名字
        intent.putExtra("startLon", startActivity.searchResult.longitudes.get(arg2).doubleValue());//起点经度
        intent.putExtra("startLat", startActivity.searchResult.latitudes.get(arg2).doubleValue());//起点纬度
        // A null endName and an empty one both count as no typed end, so a blank end field takes
        // the direct path with endPlaceName, endLon and endLat as they stand.
        if (startActivity.endName != null && !startActivity.endName.equals("")) {
            intent.putExtra("end", startActivity.endName);
            intent.setClass(startActivity, BusSelectEnd.class);
        } else {
            // Logs a Umeng event that marks a direct transfer query.
            MobclickAgent.onEvent(startActivity, "getBusTransferScheme", "direct");
            intent.putExtra("endName", startActivity.endPlaceName);
            intent.putExtra("endLon", startActivity.endLon);
            intent.putExtra("endLat", startActivity.endLat);
            intent.setClass(startActivity, BusTransferSchemes.class);
        }
        startActivity.startActivity(intent);
        startActivity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
}
