/*
 * Saves the tapped address's coordinates as home or company, according to info, then shows a toast
 * and finishes the screen.
 */
package galvotia.yl.traffic.busmap.bus;

import android.view.View;
import android.widget.AdapterView;

import galvotia.yl.traffic.busmap.database.BusMapDatabase;
import galvotia.yl.traffic.busmap.util.AppUtils;

/**
 * 选择地址列表点击事件: 保存为家或公司的位置, 然后返回我的主页
 */
class HomeAddressItemClickListener implements AdapterView.OnItemClickListener {

	final BusSelectHomeAddress addressActivity;

	HomeAddressItemClickListener(BusSelectHomeAddress bsha) {
		addressActivity = bsha;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// arg2 indexes the parallel coordinate lists of searchResult.
		double longitude = addressActivity.searchResult.longitudes.get(arg2);
		double latitude = addressActivity.searchResult.latitudes.get(arg2);
		BusMapDatabase db = new BusMapDatabase(addressActivity);
		// Any info other than 家 or 公司 saves nothing, but the toast and finish still happen. info
		// must not be null.
		if (addressActivity.info.equals("家")) {
			db.setHomeLon(longitude);
			db.setHomeLat(latitude);
		} else if (addressActivity.info.equals("公司")) {
			db.setCompanyLon(longitude);
			db.setCompanyLat(latitude);
		}
		db.close();
		AppUtils.showToast(addressActivity, "设置成功");

		//地图选址界面返回时也关闭
		BusSelectHome.reopenPending = true;
		addressActivity.finishActivity();
	}
}
