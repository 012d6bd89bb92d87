/*
 * Resets the subway filter on click: hides SubwayView's shared popup layout, dismisses its price
 * window, puts the desktop selection back to group 0 and child 0, refreshes that list, and reports
 * selection 0 to the main holder's listener.
 */
package galvotia.yl.traffic.busmap.subway;

import android.view.View;

import galvotia.yl.traffic.busmap.main.DesktopView;
import galvotia.yl.traffic.busmap.util.AppConfig;

class ResetFilterClickListener implements View.OnClickListener{

	final SubwayView exits;
	
	ResetFilterClickListener(SubwayView subwayView) {
		exits = subwayView;
	}
	
	@Override
	public void onClick(View v) {
		SubwayView.popLayout.setVisibility(View.GONE);
		SubwayView.priceWindow.dismiss();
		
		DesktopView.selectedChild = 0;
		DesktopView.selectedGroup = 0;
		DesktopView.adapter.notifyDataSetChanged();
		AppConfig.mainHolder.getOnSelectListener().onSelect(0);
	}

}
