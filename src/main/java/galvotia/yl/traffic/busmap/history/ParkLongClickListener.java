/*
 * Long-pressing a parking history row passes that row's raw record string from owner.parks, looked
 * up by position, to the owner's park menu.
 */
package galvotia.yl.traffic.busmap.history;

import android.view.View;
import android.widget.AdapterView;

class ParkLongClickListener implements AdapterView.OnItemLongClickListener {

	final HistoryView owner;

	ParkLongClickListener(HistoryView historyView) {
		owner = historyView;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		owner.showParkMenu(owner.parks.get(position));
		// Returns true, so the event is consumed.
		return true;
	}
}
