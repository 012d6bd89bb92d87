/*
 * Holds the view it was built with; MainActivity passes the desktop's listView.
 */
package galvotia.yl.traffic.busmap;

import android.view.View;

/**
 * 主界面的菜单入口：firstTab 不可点击时不处理位置广播
 */
class MainTabs {
	final View firstTab;

	MainTabs(View firstTab) {
		this.firstTab = firstTab;
	}
}
