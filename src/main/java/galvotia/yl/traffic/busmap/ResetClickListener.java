/*
 * Click listener that resets the desktop menu selection to group 0 and child 0, then refreshes its
 * adapter. It then dispatches tag 0 to the selection listener held by AppConfig.mainHolder.
 */
package galvotia.yl.traffic.busmap;

import android.view.View;

import galvotia.yl.traffic.busmap.main.DesktopView;
import galvotia.yl.traffic.busmap.util.AppConfig;

class ResetClickListener implements View.OnClickListener {
	final FlipperPageView owner;

	ResetClickListener(FlipperPageView myflipperpageview) {
		this.owner = myflipperpageview;

	}

	public void onClick(View v) {
		DesktopView.selectedChild = 0;
		DesktopView.selectedGroup = 0;
		DesktopView.adapter.notifyDataSetChanged();
		AppConfig.mainHolder.getOnSelectListener().onSelect(0);
	}
}
