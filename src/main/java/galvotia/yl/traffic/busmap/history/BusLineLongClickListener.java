/*
 * On a long press, opens HistoryView's bike delete-or-clear dialog for the JSON string at that
 * position in owner.bikes; HistoryView attaches this to bikesList.
 */
package galvotia.yl.traffic.busmap.history;

import android.view.View;
import android.widget.AdapterView;

class BusLineLongClickListener implements AdapterView.OnItemLongClickListener {
	final HistoryView owner;
	BusLineLongClickListener(HistoryView owner_) {
		owner = owner_;
	}
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) {
		owner.showBikeMenu(((String)owner.bikes.get(position)));
		
		// Returning true consumes the long click.
		return true;
	}
}
