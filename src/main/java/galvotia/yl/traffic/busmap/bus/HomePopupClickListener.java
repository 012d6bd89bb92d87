/*
 * Handles the confirm tap on the map popup. It hides the popup, and when the screen's info value
 * is "家" or "公司" it saves the screen's current longitude and latitude as the home or company
 * location, shows a toast and finishes the screen.
 */
package galvotia.yl.traffic.busmap.bus;

import com.baidu.mapapi.map.PopupClickListener;

import galvotia.yl.traffic.busmap.database.BusMapDatabase;
import galvotia.yl.traffic.busmap.util.AppUtils;

class HomePopupClickListener implements PopupClickListener{
	
	final BusSelectHome homeActivity;

	HomePopupClickListener(BusSelectHome bhs) {
		homeActivity = bhs;
	}
	

	/**
	 * 点击选择地址后弹出的气泡上点击确定后事件
	 */
	@Override
	public void onClickedPopup(int arg0) {
		homeActivity.popupOverlay.hidePop();
		
		// Any other info value only hides the popup: nothing is saved and the screen stays open.
		// info must not be null here.
		if (homeActivity.info.equals("家")) 
		{
			BusMapDatabase db = new BusMapDatabase(homeActivity);
			db.setHomeLon(homeActivity.longitude);			
			db.setHomeLat(homeActivity.latitude);
			
			db.close();			
			AppUtils.showToast(homeActivity, "设置成功");
			
			//返回我的主页
			homeActivity.finishOnce();

		} else if (homeActivity.info.equals("公司")) {
			BusMapDatabase db = new BusMapDatabase(homeActivity);
			db.setCompanyLon(homeActivity.longitude);
			db.setCompanyLat(homeActivity.latitude);
			
			db.close();

			AppUtils.showToast(homeActivity, "设置成功");
			
			//返回我的主页
			homeActivity.finishOnce();
		} 		
		
	}

	
}
