package galvotia.yl.traffic.busmap.history;

import android.view.View;
import android.widget.AdapterView;

/**
 * A long press opens the station menu for the raw record at that position.
 */
class StationLongClickListener implements AdapterView.OnItemLongClickListener {

	final HistoryView owner;

	StationLongClickListener(HistoryView historyView) {
		owner = historyView;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		owner.showStationMenu(owner.stations.get(position));
		// True consumes the event so the item click does not also fire.
		return true;
	}
}
