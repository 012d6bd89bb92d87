/*
 * Routes taps on the More menu list by row position: row 0 runs an update check, and rows 1 to 3
 * open the feedback, about and offline-map screens with a slide transition.
 */
package galvotia.yl.traffic.busmap.more;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import galvotia.yl.traffic.busmap.util.AppUtils;
import galvotia.yl.traffic.busmap.util.UpdateManager;

class MenuItemClickListener implements OnItemClickListener {
	final MoreView moreActivity;

	MenuItemClickListener(MoreView m) {
		super();
		moreActivity = m;
	}

	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		// Positions outside 0 to 3 match no case and do nothing, so a new menu row needs its own
		// case here.
		switch (position) {
		case 0:// 软件升级
			new UpdateManager(moreActivity.context).checkUpdate();
			break;
		case 1:// 意见反馈
			AppUtils.startActivityWithSlide(moreActivity.activity5, Suggest.class);
			break;
		case 2:// 关于
			AppUtils.startActivityWithSlide(moreActivity.activity5, About.class);
			break;
		case 3:// 离线地图
			AppUtils.startActivityWithSlide(moreActivity.activity5, OffMap.class);
			break;
		}

	}
}
