/*
 * Consumes every group click by returning true, so tapping a group header never collapses or
 * expands it.
 */
package galvotia.yl.traffic.busmap.main;

import android.view.View;
import android.widget.ExpandableListView;

class GroupClickListener implements ExpandableListView.OnGroupClickListener {
	final DesktopView owner;

	GroupClickListener(DesktopView mDesktopView) {
		owner = mDesktopView;
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		return true;
	}
}
