/*
 * Handles taps on side-menu items. It stores the tapped group and child in DesktopView's static
 * selection fields and refreshes the shared adapter so the highlight moves. It then maps the
 * position to a screen index for the static OnSelectListener. The second child of the last group
 * instead stops two services, detaches the shared FlipperLayout from its parent and finishes the
 * activity.
 */
package galvotia.yl.traffic.busmap.main;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

class ChildClickListener implements ExpandableListView.OnChildClickListener {
	final DesktopView owner;

	ChildClickListener(DesktopView mDesktopView) {
		owner = mDesktopView;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		if (groupPosition == 0) {
			// The selection is stored before notifyDataSetChanged so that the adapter's redraw
			// compares each row against the new position.
			DesktopView.selectedChild = childPosition;
			DesktopView.selectedGroup = groupPosition;
			DesktopView.adapter.notifyDataSetChanged();
			if (DesktopView.onSelectListener != null) {
				switch (childPosition) {
				case 0:
					DesktopView.onSelectListener.onSelect(0);
					break;
				case 1:
					DesktopView.onSelectListener.onSelect(1);
					break;
				case 2:
					DesktopView.onSelectListener.onSelect(2);
					break;

				}
			}
		} else if (groupPosition == 1) {
			DesktopView.selectedChild = childPosition;
			DesktopView.selectedGroup = groupPosition;
			DesktopView.adapter.notifyDataSetChanged();
			if (DesktopView.onSelectListener != null) {
				// The screen indices are not sequential: child 1 sends 19, and child 7 jumps from
				// 8 to 10. Each case must stay in step with the favourites order that DesktopView
				// builds.
				switch (childPosition) {
				
				case 0:
					DesktopView.onSelectListener.onSelect(3);
					break;
				case 1:
					DesktopView.onSelectListener.onSelect(19);
					break;
				case 2:
					DesktopView.onSelectListener.onSelect(4);
					break;
				case 3:
					DesktopView.onSelectListener.onSelect(5);
					break;
				case 4:
					DesktopView.onSelectListener.onSelect(6);
					break;
				case 5:
					DesktopView.onSelectListener.onSelect(7);
					break;
				case 6:
					DesktopView.onSelectListener.onSelect(8);
					break;
				case 7:
					DesktopView.onSelectListener.onSelect(10);
					break;
				case 8:
					DesktopView.onSelectListener.onSelect(14);
					break;
				case 9:
					DesktopView.onSelectListener.onSelect(15);
					break;
				case 10:
					DesktopView.onSelectListener.onSelect(16);
					break;
				case 11:
					DesktopView.onSelectListener.onSelect(17);
					break;
				case 12:
					DesktopView.onSelectListener.onSelect(18);
					break;
				}
			}
		} else if (groupPosition == 2) {
			DesktopView.selectedChild = childPosition;
			DesktopView.selectedGroup = groupPosition;
			DesktopView.adapter.notifyDataSetChanged();
			switch (childPosition) {
			case 0:
				DesktopView.onSelectListener.onSelect(12);
				break;
			case 1:
				// Each service is stopped by its action, with setPackage limiting the match to
				// this app. Both are stopped before the drawer view is removed and the activity is
				// closed.
				owner.context.stopService(new Intent(
						"galvotia.yl.bashiditu.network").setPackage(owner.context.getPackageName()));
				owner.context.stopService(new Intent(
						"galvotia.yl.busmap.gps").setPackage(owner.context.getPackageName()));
				owner.flipperLayout = FlipperLayout.getInstance(owner.context);
				ViewGroup viewGroup = (ViewGroup) owner.flipperLayout
						.getParent();
				viewGroup.removeView(owner.flipperLayout);
				owner.activity.finish();
				break;
			}
		}
		// Returning true marks every child click as consumed, including positions that no case
		// matches.
		return true;
	}

}
