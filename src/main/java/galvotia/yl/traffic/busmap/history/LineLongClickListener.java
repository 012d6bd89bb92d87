package galvotia.yl.traffic.busmap.history;

import android.view.View;
import android.widget.AdapterView;

/**
 * A long press opens the line menu for the raw JSON record at the pressed position.
 */
class LineLongClickListener implements AdapterView.OnItemLongClickListener {

	final HistoryView owner;

	LineLongClickListener(HistoryView historyView) {
		owner = historyView;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) {
		owner.showLineMenu(owner.lines.get(position));
		// Returning true consumes the long click, so the item click does not also fire.
		return true;
	}
}
