/*
 * On a long press, opens HistoryView's road delete-or-clear dialog and passes it the raw JSON
 * string at that position in owner.roads.
 */
package galvotia.yl.traffic.busmap.history;

import android.view.View;
import android.widget.AdapterView;

class RoadLongClickListener implements AdapterView.OnItemLongClickListener {
	final HistoryView owner;
	RoadLongClickListener(HistoryView owner_) {
		owner = owner_;
	}
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) {
		owner.showRoadMenu(((String)owner.roads.get(position)));
		// Returning true consumes the long click.
		return true;
	}
}
