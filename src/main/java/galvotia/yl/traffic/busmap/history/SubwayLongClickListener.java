/*
 * On a long press, opens HistoryView's subway delete-or-clear dialog, which uses
 * BusDialogListener, and passes it the raw JSON string at that position in owner.subways.
 */
package galvotia.yl.traffic.busmap.history;

import android.view.View;
import android.widget.AdapterView;

class SubwayLongClickListener implements AdapterView.OnItemLongClickListener {
	final HistoryView owner;
	SubwayLongClickListener(HistoryView owner_) {
		owner = owner_;
	}
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) {
		owner.showSubwayMenu(((String)owner.subways.get(position)));
		// Returning true consumes the long click.
		return true;
	}
}
